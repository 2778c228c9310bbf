/*
 * Runnable that, when run, calls the stored long-click listener with the stored text view, so a
 * long-click action can be posted to run later.
 */
package com.alnoro.jallator.workflow.pages.payment;

import android.view.View;
import android.widget.TextView;

public final class LongClickRunnable implements Runnable {

    public final View.OnLongClickListener listener;

    public final TextView view;

    public LongClickRunnable(View.OnLongClickListener listener, TextView textView) {
        this.listener = listener;
        this.view = textView;
    }

    @Override
    public void run() {
        listener.onLongClick(view);
    }
}
