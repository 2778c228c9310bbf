/*
 * Wraps a long-click listener and a text view as a Runnable, so running it calls onLongClick with
 * that view; the listener must be non-null when run is called.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.view.View;
import android.widget.TextView;

public final class LongClickRunnable implements Runnable {

    public final View.OnLongClickListener clickListener;
    public final TextView textView;

    public LongClickRunnable(View.OnLongClickListener clickListener, TextView textView) {
        this.clickListener = clickListener;
        this.textView = textView;
    }

    @Override
    public final void run() {
        clickListener.onLongClick(this.textView);
    }
}
