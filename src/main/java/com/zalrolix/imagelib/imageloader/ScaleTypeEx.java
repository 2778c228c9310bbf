package com.zalrolix.imagelib.imageloader;

/** Extra scale types applied after a load; FIT_WIDTH scales the bitmap to the view's width. */
public enum ScaleTypeEx {
    NONE, FIT_WIDTH
}
