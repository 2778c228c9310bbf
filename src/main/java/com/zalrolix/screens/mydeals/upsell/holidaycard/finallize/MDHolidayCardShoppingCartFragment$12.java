/*
 * A view click listener that holds no fields and takes no constructor arguments.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.view.View;

class MDHolidayCardShoppingCartFragment$12 implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        throw null;
    }
}
