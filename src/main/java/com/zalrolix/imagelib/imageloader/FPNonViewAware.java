/*
 * Describes an image load target that has a size and a scale type but no backing view. The getters
 * read straight from the two final fields, and getWrappedView always returns null.
 */
package com.zalrolix.imagelib.imageloader;

import android.view.View;

/** A load target with no view: only a size and a scale type. */
public class FPNonViewAware implements FPImageAware {
    public final FPImageSize imageSize;
    public final FPViewScaleType scaleType;

    public FPNonViewAware(FPImageSize imageSize, FPViewScaleType scaleType) {
        // Both arguments are rejected here, before assignment, so the getters never dereference a
        // null size or return a null scale type.
        if (imageSize == null) throw new IllegalArgumentException("imageSize must not be null");
        if (scaleType == null) throw new IllegalArgumentException("scaleType must not be null");
        this.imageSize = imageSize;
        this.scaleType = scaleType;
    }

    @Override
    public int getWidth() {
        return imageSize.width;
    }

    @Override
    public int getHeight() {
        return imageSize.height;
    }

    @Override
    public FPViewScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public View getWrappedView() {
        return null;
    }
}
