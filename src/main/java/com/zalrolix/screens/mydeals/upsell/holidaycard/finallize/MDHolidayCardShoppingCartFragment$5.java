/*
 * Click handler for the address edit icon that hands control to the fragment's onEditAddress,
 * which every concrete subclass must implement.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.view.View;

class MDHolidayCardShoppingCartFragment$5 implements View.OnClickListener {
    final MDHolidayCardShoppingCartFragment fragment;

    MDHolidayCardShoppingCartFragment$5(MDHolidayCardShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onEditAddress();
    }
}
