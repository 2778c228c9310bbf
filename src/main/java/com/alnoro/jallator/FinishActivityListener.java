/*
 * Click listener that finishes the dialog activity it was given; if finish throws, the stack trace
 * is printed and the click still returns normally.
 */
package com.alnoro.jallator;

import android.app.Activity;
import android.view.View;

public final class FinishActivityListener implements View.OnClickListener {
    /**
     * Set once in the constructor; if it is null, finish throws a NullPointerException, which the
     * catch below swallows.
     */
    public final MyDialogActivity activity;

    public FinishActivityListener(MyDialogActivity myDialogActivity){
        this.activity = myDialogActivity;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = this.activity;
        try {
            activity.finish();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
