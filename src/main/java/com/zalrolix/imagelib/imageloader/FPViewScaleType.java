package com.zalrolix.imagelib.imageloader;

import android.widget.ImageView;

/** Whether an image is fitted inside its target or crops it. */
public enum FPViewScaleType {
    FIT_INSIDE, CROP;

    public static FPViewScaleType fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            default:
                return CROP;
        }
    }
}
