package com.zalrolix.imagelib.imageloader;

/** How a decoded image is scaled to its target size; FPImageLoader.convertOptions reads the ordinals. */
public enum FPImageScaleType {
    NONE, NONE_SAFE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED
}
