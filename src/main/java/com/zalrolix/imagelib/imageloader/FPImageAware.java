package com.zalrolix.imagelib.imageloader;

import android.view.View;

/** A load target that gives the size and scale type an image is loaded for. */
public interface FPImageAware {
    int getWidth();

    int getHeight();

    FPViewScaleType getScaleType();

    View getWrappedView();
}
