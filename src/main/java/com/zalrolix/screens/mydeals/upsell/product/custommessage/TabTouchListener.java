/*
 * Keeps parent views from taking over a touch on the tab view until the finger lifts, then
 * switches the customizer back to its first tab if another tab is selected.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.view.MotionEvent;
import android.view.View;

public final class TabTouchListener implements View.OnTouchListener {

    public final EditMessageFragment fragment;

    public TabTouchListener(EditMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        EditMessageFragment f = this.fragment;
        view.getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
            if (f.customizerMenuView.getTabLayout().getSelectedTabPosition() != 0) {
                f.customizerMenuView.selectFirstTab();
            }
        }

        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
