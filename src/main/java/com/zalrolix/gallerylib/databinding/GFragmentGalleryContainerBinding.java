/*
 * Holds no views; getRoot returns null, so callers receive no root from this binding.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class GFragmentGalleryContainerBinding implements ViewBinding {
    @Override
    public View getRoot() {
        return null;
    }
}
