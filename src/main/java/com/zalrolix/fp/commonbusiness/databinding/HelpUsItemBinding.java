/*
 * Binding with no fields whose getRoot returns null, so it supplies no view.
 */
package com.zalrolix.fp.commonbusiness.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class HelpUsItemBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}
