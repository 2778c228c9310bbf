/*
 * Touch feedback for the address edit icon: it dims the icon to half opacity when a finger goes
 * down and restores full opacity when it lifts.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.view.MotionEvent;
import android.view.View;

class MDHolidayCardShoppingCartFragment$6 implements View.OnTouchListener {
    final MDHolidayCardShoppingCartFragment fragment;

    MDHolidayCardShoppingCartFragment$6(MDHolidayCardShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets the click listener still fire.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.fragment.editImage.setAlpha(0.5f);
            return false;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            // Moves, and any action other than down and up, leave the alpha unchanged.
            return false;
        } else {
            this.fragment.editImage.setAlpha(1.0f);
            return false;
        }
    }
}
