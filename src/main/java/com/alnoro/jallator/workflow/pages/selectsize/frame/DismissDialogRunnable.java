/*
 * Dismisses a dialog from a Runnable, but only while its activity is neither finishing nor
 * destroyed and the dialog is still showing; in every other case run() returns without touching
 * the dialog.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame;

import android.app.Dialog;

import com.alnoro.jallator.FBYActivity;

public final class DismissDialogRunnable implements Runnable {
    public final FBYActivity activity;
    public final Dialog dialog;

    public DismissDialogRunnable(FBYActivity fBYActivity, Dialog dialog) {
        this.activity = fBYActivity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        FBYActivity fBYActivity = this.activity;
        if (fBYActivity.isFinishing()) {
            return;
        }
        if (fBYActivity.isDestroyed()) {
            return;
        }
        Dialog dialog2 = this.dialog;
        if (!dialog2.isShowing()) {
            return;
        }
        this.dialog.dismiss();
    }
}
