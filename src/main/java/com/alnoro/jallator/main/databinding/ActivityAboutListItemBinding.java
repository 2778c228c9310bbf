/*
 * Implements the ViewBinding contract without any bound views, and getRoot hands back null instead
 * of a root.
 */
package com.alnoro.jallator.main.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityAboutListItemBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return null;
    }
}
