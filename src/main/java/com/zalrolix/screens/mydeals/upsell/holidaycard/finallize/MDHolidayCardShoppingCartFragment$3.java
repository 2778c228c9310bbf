/*
 * Click handler for the overnight-shipping row. It toggles the overnight choice based on the
 * switch's current state, writing standard or overnight to the shared MDHolidayCardCart instance
 * and the fragment's shippingServiceLevel. It then sets the overnight switch itself, updates the
 * caption texts and requests new prices.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.view.View;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

class MDHolidayCardShoppingCartFragment$3 implements View.OnClickListener {
    final MDHolidayCardShoppingCartFragment fragment;

    MDHolidayCardShoppingCartFragment$3(MDHolidayCardShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Disabling the row blocks repeat taps until the price response re-enables it through
        // setLoading(false).
        this.fragment.overnightLayout.setEnabled(false);
        // A row click leaves the switch untouched, so checked here means overnight is being turned
        // off and standard restored.
        if (this.fragment.overnightSwitch.isChecked()) {
            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kStandardShipping);
            if (this.fragment.standardShippingEntity != null) {
                this.fragment.shippingMethodText.setText(MDHolidayCardShoppingCartFragment.withColon(this.fragment.standardShippingEntity.getCaption()));
                this.fragment.setTextById(R.id.payment_txtUpgrade, this.fragment.standardShippingEntity.getCaption_est_business_days());
                this.fragment.setVisibleById(R.id.payment_txtUpgrade, true);
            }
            this.fragment.overnightSwitch.setChecked(false);
            this.fragment.shippingServiceLevel = MDHolidayCardCart.kStandardShipping;
        } else {
            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kOvernightShipping);
            if (this.fragment.overnightShippingEntity != null) {
                this.fragment.shippingMethodText.setText(MDHolidayCardShoppingCartFragment.withColon(this.fragment.overnightShippingEntity.getCaption()));
                this.fragment.setTextById(R.id.payment_txtUpgrade, this.fragment.overnightShippingEntity.getCaption_est_business_days());
                this.fragment.setVisibleById(R.id.payment_txtUpgrade, true);
            }
            this.fragment.overnightSwitch.setChecked(true);
            // Choosing overnight unchecks expedited, so the two switches never both show as on.
            if (this.fragment.upgradeShippingSwitch.isChecked()) {
                this.fragment.upgradeShippingSwitch.setChecked(false);
            }
            this.fragment.shippingServiceLevel = MDHolidayCardCart.kOvernightShipping;
        }
        // loadPrices shows the spinners and requests the totals again for the new level.
        this.fragment.loadPrices();
    }
}
