/*
 * Declares a ViewBinding holding no views, and its getRoot returns null, not a view.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class MdFragmentSeriesListBinding implements ViewBinding {


    @Override
    public View getRoot() {
        return null;
    }
}
