/*
 * Wraps a long-click listener and a TextView so that running it calls the listener's onLongClick
 * with that view and ignores the boolean result.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.view.View;
import android.widget.TextView;

public final class LongClickTextRunnable implements Runnable {

    public final View.OnLongClickListener longClickListener;
    public final TextView textView;

    public LongClickTextRunnable(View.OnLongClickListener longClickListener, TextView textView) {
        this.longClickListener = longClickListener;
        this.textView = textView;
    }

    @Override
    public final void run() {
        longClickListener.onLongClick(textView);
    }
}
