/*
 * Implements ViewBinding but holds no views, and getRoot returns null instead of a layout root.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class GLayoutPhotoCountSliderBinding implements ViewBinding {

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return null;
    }
}
