/*
 * Overlay dialog that takes its server address from the owning fragment's size-chart lookup: the
 * product's own size chart, or the overlay address when that is empty.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.views.OverlayDialog;

class TShirtFragment$1 extends OverlayDialog {
    public final TShirtFragment fragment;

    public TShirtFragment$1(TShirtFragment tShirtFragment, FragmentActivity fragmentActivity) {
        super(fragmentActivity, 0);
        fragment = tShirtFragment;
    }

    @Override
    public final String getServerUrl() {
        return fragment.getSizeChartUrl();
    }
}
