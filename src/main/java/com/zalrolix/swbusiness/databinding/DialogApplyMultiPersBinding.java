/*
 * ViewBinding holding no views, whose getRoot returns null; there is no bind or inflate.
 */
package com.zalrolix.swbusiness.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DialogApplyMultiPersBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return null;
    }
}
