/*
 * Overlay dialog built on an activity with 0 as the second argument; it keeps nothing from the
 * listener argument and gives null as its server URL.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.views.OverlayDialog;

class MDHolidayCardShoppingCartFragment$12$1 extends OverlayDialog {

    MDHolidayCardShoppingCartFragment$12$1(MDHolidayCardShoppingCartFragment$12 listener, FragmentActivity activity) {
        super(activity, 0);
    }

    @Override
    public String getServerUrl() {
        return null;
    }
}
