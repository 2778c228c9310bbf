/*
 * Touch listener for the toolbar subtitle that turns a five-second press into a long-click. A
 * press posts a runnable that calls the given long-click listener; lifting, cancelling or moving
 * too far removes it.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class MDHolidayCardShoppingCartFragment$8 implements View.OnTouchListener {
    int downX;
    int downY;
    final Handler handler;
    final MDHolidayCardShoppingCartFragment.LongClickTextRunnable longPressRunner;

    MDHolidayCardShoppingCartFragment$8(Handler handler, View.OnLongClickListener longClickListener, TextView toolbarTitleTV) {
        this.handler = handler;
        this.longPressRunner = new MDHolidayCardShoppingCartFragment.LongClickTextRunnable(longClickListener, toolbarTitleTV);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any earlier pending run is removed first, so a new press restarts the wait.
                handler.removeCallbacks(this.longPressRunner);
                this.downX = x;
                this.downY = y;
                // a long press here is held for 5 seconds
                handler.postDelayed(this.longPressRunner, 5000L);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(this.longPressRunner);
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement of more than 50 pixels on either axis cancels; from a press at (100,
                // 200), a move to (160, 200) gives 60 and cancels the hold.
                if (Math.abs(this.downX - x) > 50 || Math.abs(this.downY - y) > 50) {
                    handler.removeCallbacks(this.longPressRunner);
                    break;
                }
                break;
        }
        // Every event is consumed, so the view's own click and long-click handling never sees the
        // touch.
        return true;
    }
}
