/*
 * Handles the two buttons of the choose-address step: skipping the returning address, or going to
 * edit it for the current template, each acting on the hosting holiday-card activity.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.view.View;

import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

public final class ChooseAddressClickListener implements View.OnClickListener {
    public final int action;
    public final MDChooseAddressDesignFragment fragment;

    public ChooseAddressClickListener(MDChooseAddressDesignFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // With both switches on, or with the returning-address switch off, skipping clears
                // any saved address and moves on; returning-address on with stamp off shows an
                // error instead.
                if (MDHolidayCardPriceTable.isHCRAEnableSwitch()) {
                    if (MDHolidayCardPriceTable.isHCStampEnableSwitch()) {
                        // Cleared only when set, so moving on never carries over an address
                        // entered earlier.
                        if (MDHolidayCardCart.getInstance().getReturningAddressJSON() != null) {
                            MDHolidayCardCart.getInstance().putReturningAddressJSON(null);
                        }

                        // The instanceof check makes this a no-op when the fragment has no
                        // activity or another activity hosts it.
                        if ((fragment.getActivity() instanceof MDHolidayCardActivity)) {
                            ((MDHolidayCardActivity) (fragment.getActivity())).showStampOverlayOrCheckout();
                        }
                    } else {
                        ((MDHolidayCardActivity) fragment.getActivity()).showError();
                    }
                } else {
                    if (MDHolidayCardCart.getInstance().getReturningAddressJSON() != null) {
                        MDHolidayCardCart.getInstance().putReturningAddressJSON(null);
                    }
                    if ((fragment.getActivity() instanceof MDHolidayCardActivity)) {
                        ((MDHolidayCardActivity) fragment.getActivity()).showStampOverlayOrCheckout();
                    }
                }
                return;
            default:
                ((MDHolidayCardActivity) fragment.getActivity()).showEditReturningAddress(fragment.getCurrentTemplateId());
                return;
        }

    }
}
