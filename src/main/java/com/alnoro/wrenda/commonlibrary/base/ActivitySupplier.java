/*
 * Supplies a toolbar from a hosting activity on demand. get() reads the mode fixed at construction
 * and casts the stored activity to match it, so the caller must pass an activity whose type fits
 * the mode.
 */
package com.alnoro.wrenda.commonlibrary.base;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.gallerylib.activity.BaseBindingActivity;

import java.util.function.Supplier;

public final class ActivitySupplier implements Supplier {
    public final int mode;
    public final FragmentActivity activity;

    public ActivitySupplier(FragmentActivity fragmentActivity, int mode) {
        this.mode = mode;
        this.activity = fragmentActivity;
    }

    @Override
    public final Object get() {
        int selectedMode = this.mode;
        FragmentActivity fragmentActivity = this.activity;
        // Mode 0 expects a BaseActivity and any other value expects a BaseBindingActivity. An
        // activity of the wrong type throws ClassCastException here.
        switch (selectedMode) {
            case 0:
                return ((BaseActivity) fragmentActivity).getmToolbar();
            default:
                BaseBindingActivity baseBindingActivity = (BaseBindingActivity) fragmentActivity;
                return baseBindingActivity.getToolbarView();
        }
    }
}
