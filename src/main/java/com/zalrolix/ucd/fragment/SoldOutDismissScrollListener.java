/*
 * Cancels the sold-out popup on any scroll change of the view it is attached to, whatever the
 * scroll offsets.
 */
package com.zalrolix.ucd.fragment;

import android.view.View;

import com.zalrolix.ucd.exp.SoldOutUIKt;

public final class SoldOutDismissScrollListener implements View.OnScrollChangeListener {
    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        SoldOutUIKt.cancelSoldOutPopup();
    }
}
