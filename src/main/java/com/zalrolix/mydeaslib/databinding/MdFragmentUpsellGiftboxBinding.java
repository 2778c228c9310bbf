/*
 * Implements ViewBinding without holding any views; its getRoot always returns null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class MdFragmentUpsellGiftboxBinding implements ViewBinding {
    @Override
    public View getRoot() {
        return null;
    }
}
