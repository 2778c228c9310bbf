/*
 * Click handler for the expedited-shipping switch. It applies the switch's checked state as the
 * chosen shipping level, both in the shared MDHolidayCardCart instance and in the fragment's
 * shippingServiceLevel. It then updates the shipping caption and arrival text and asks the
 * fragment for new prices.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.view.View;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

class MDHolidayCardShoppingCartFragment$1 implements View.OnClickListener {
    final MDHolidayCardShoppingCartFragment fragment;

    MDHolidayCardShoppingCartFragment$1(MDHolidayCardShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The switch stays disabled until setLoading(false) runs as updateSummary renders the
        // price response, so a second tap can't start while a request is pending.
        this.fragment.upgradeShippingSwitch.setEnabled(false);
        // A switch has already flipped its checked state when its click listener runs, so
        // isChecked here is the new choice; the row listener has to flip the switch itself.
        if (this.fragment.upgradeShippingSwitch.isChecked()) {
            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kExpeditedShipping);
            if (this.fragment.expeditedShippingEntity != null) {
                this.fragment.shippingMethodText.setText(MDHolidayCardShoppingCartFragment.withColon(this.fragment.expeditedShippingEntity.getCaption()));
                this.fragment.setTextById(R.id.payment_txtUpgrade, this.fragment.expeditedShippingEntity.getCaption_est_business_days());
                this.fragment.setVisibleById(R.id.payment_txtUpgrade, true);
            }
            this.fragment.shippingServiceLevel = MDHolidayCardCart.kExpeditedShipping;
            // Expedited and overnight exclude each other, so turning this on clears the overnight
            // switch.
            if (this.fragment.overnightSwitch != null && this.fragment.overnightSwitch.isChecked()) {
                this.fragment.overnightSwitch.setChecked(false);
            }
        } else {
            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kStandardShipping);
            if (this.fragment.standardShippingEntity != null) {
                this.fragment.shippingMethodText.setText(MDHolidayCardShoppingCartFragment.withColon(this.fragment.standardShippingEntity.getCaption()));
                this.fragment.setTextById(R.id.payment_txtUpgrade, this.fragment.standardShippingEntity.getCaption_est_business_days());
                this.fragment.setVisibleById(R.id.payment_txtUpgrade, true);
            }
            this.fragment.shippingServiceLevel = MDHolidayCardCart.kStandardShipping;
        }
        // Prices depend on the shipping level, so they are requested again after every change.
        this.fragment.loadPrices();
    }
}
