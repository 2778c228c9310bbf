/*
 * Click handler for the row that holds the expedited-shipping switch. It reads the switch's
 * current state and applies the opposite shipping level to the shared MDHolidayCardCart instance
 * and the fragment's shippingServiceLevel. It then sets the switch to match, updates the caption
 * text and requests new prices.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.view.View;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

class MDHolidayCardShoppingCartFragment$2 implements View.OnClickListener {
    final MDHolidayCardShoppingCartFragment fragment;

    MDHolidayCardShoppingCartFragment$2(MDHolidayCardShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The row, not the switch, is disabled here; setLoading(true) in loadPrices and
        // setLoading(false) in updateSummary toggle both.
        this.fragment.upgradeShippingLayout.setEnabled(false);
        // Clicking the row does not toggle the switch, so a checked switch here means the user is
        // turning expedited off.
        if (this.fragment.upgradeShippingSwitch.isChecked()) {
            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kStandardShipping);
            if (this.fragment.standardShippingEntity != null) {
                this.fragment.shippingMethodText.setText(MDHolidayCardShoppingCartFragment.withColon(this.fragment.standardShippingEntity.getCaption()));
                this.fragment.setTextById(R.id.payment_txtUpgrade, this.fragment.standardShippingEntity.getCaption_est_business_days());
                this.fragment.setVisibleById(R.id.payment_txtUpgrade, true);
            }
            this.fragment.upgradeShippingSwitch.setChecked(false);
            this.fragment.shippingServiceLevel = MDHolidayCardCart.kStandardShipping;
        } else {
            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kExpeditedShipping);
            if (this.fragment.expeditedShippingEntity != null) {
                this.fragment.shippingMethodText.setText(MDHolidayCardShoppingCartFragment.withColon(this.fragment.expeditedShippingEntity.getCaption()));
                this.fragment.setTextById(R.id.payment_txtUpgrade, this.fragment.expeditedShippingEntity.getCaption_est_business_days());
                this.fragment.setVisibleById(R.id.payment_txtUpgrade, true);
            }
            // Setting the switch from code does not invoke its click listener, so the switch
            // handler does not run a second time.
            this.fragment.upgradeShippingSwitch.setChecked(true);
            // Overnight is cleared because only one upgrade can be active at once.
            if (this.fragment.overnightSwitch.isChecked()) {
                this.fragment.overnightSwitch.setChecked(false);
            }
            this.fragment.shippingServiceLevel = MDHolidayCardCart.kExpeditedShipping;
        }
        this.fragment.loadPrices();
    }
}
