/*
 * Overlay dialog whose server URL is read from the fragment's orderInfo prices when it is asked
 * for; updateSummary shows it at most once, and only when that URL is non-empty.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.views.OverlayDialog;

class MDHolidayCardShoppingCartFragment$9 extends OverlayDialog {
    final MDHolidayCardShoppingCartFragment fragment;

    MDHolidayCardShoppingCartFragment$9(MDHolidayCardShoppingCartFragment fragment, FragmentActivity activity) {
        super(activity, 0);
        this.fragment = fragment;
    }

    @Override
    public final String getServerUrl() {
        return this.fragment.orderInfo.getPrices().getOverlay_url();
    }
}
