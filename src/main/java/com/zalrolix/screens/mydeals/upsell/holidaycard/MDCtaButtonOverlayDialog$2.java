/*
 * Touch listener whose onTouch throws a NullPointerException every time, so it never returns a
 * result.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.view.MotionEvent;
import android.view.View;

class MDCtaButtonOverlayDialog$2 implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        throw null;
    }
}
