/*
 * Click handler for the overnight switch itself. The switch has already toggled when this runs, so
 * its checked state is taken as the new choice. That choice is written as overnight or standard to
 * the shared MDHolidayCardCart instance and the fragment's shippingServiceLevel, and then the
 * captions are updated and prices reloaded.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.view.View;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

class MDHolidayCardShoppingCartFragment$4 implements View.OnClickListener {
    final MDHolidayCardShoppingCartFragment fragment;

    MDHolidayCardShoppingCartFragment$4(MDHolidayCardShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The switch stays disabled until setLoading(false) re-enables it after the price
        // response, so a fast second tap does not reach this handler.
        this.fragment.overnightSwitch.setEnabled(false);
        if (this.fragment.overnightSwitch.isChecked()) {
            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kOvernightShipping);
            if (this.fragment.overnightShippingEntity != null) {
                this.fragment.shippingMethodText.setText(MDHolidayCardShoppingCartFragment.withColon(this.fragment.overnightShippingEntity.getCaption()));
                this.fragment.setTextById(R.id.payment_txtUpgrade, this.fragment.overnightShippingEntity.getCaption_est_business_days());
                this.fragment.setVisibleById(R.id.payment_txtUpgrade, true);
            }
            this.fragment.shippingServiceLevel = MDHolidayCardCart.kOvernightShipping;
            // Overnight excludes expedited; the null check covers a layout in which that switch
            // was not found.
            if (this.fragment.upgradeShippingSwitch != null && this.fragment.upgradeShippingSwitch.isChecked()) {
                this.fragment.upgradeShippingSwitch.setChecked(false);
            }
        } else {
            // Turning overnight off falls back to standard, not to expedited.
            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kStandardShipping);
            if (this.fragment.standardShippingEntity != null) {
                this.fragment.shippingMethodText.setText(MDHolidayCardShoppingCartFragment.withColon(this.fragment.standardShippingEntity.getCaption()));
                this.fragment.setTextById(R.id.payment_txtUpgrade, this.fragment.standardShippingEntity.getCaption_est_business_days());
                this.fragment.setVisibleById(R.id.payment_txtUpgrade, true);
            }
            this.fragment.shippingServiceLevel = MDHolidayCardCart.kStandardShipping;
        }
        this.fragment.loadPrices();
    }
}
