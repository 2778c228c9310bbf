/*
 * Implements ViewBinding with no view fields, and its getRoot always returns null.
 */
package com.alnoro.jallator.main.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class SettingLegalItemBinding implements ViewBinding {

    @Override
    public final View getRoot() {
        return null;
    }
}
