/*
 * Long-click listener that calls the fragment's onLongPressDebug; onActivityCreated hands it to
 * the toolbar hold timer, which calls it once a press has been held long enough.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.view.View;

class MDHolidayCardShoppingCartFragment$7 implements View.OnLongClickListener {
    final MDHolidayCardShoppingCartFragment fragment;

    MDHolidayCardShoppingCartFragment$7(MDHolidayCardShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        this.fragment.onLongPressDebug();
        return false;
    }
}
