/*
 * Click listener that runs a stored action and then closes a dialog. The constructor captures both
 * along with a case id, and onClick performs the same two steps in the same order whichever id it
 * holds.
 */
package com.zalrolix.ucd.utils;

import android.app.AlertDialog;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionDismissClickListener implements View.OnClickListener {
    // Selects the call site this listener was created for.
    public final int caseId;
    /**
     * Zero-argument function run on each click; its return value is ignored.
     */
    public final Function0 action;
    public final AlertDialog dialog;

    public ActionDismissClickListener(Function0 action, AlertDialog dialog, int caseId) {
        this.caseId = caseId;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Every branch, including default, runs the action before dismissing, so the action
        // executes while the dialog is still showing; an id of 0 behaves exactly like an id of 99.
        switch (this.caseId) {
            case 0:
                this.action.invoke();
                this.dialog.dismiss();
                return;
            case 1:
                this.action.invoke();
                this.dialog.dismiss();
                return;
            case 2:
                this.action.invoke();
                this.dialog.dismiss();
                return;
            case 3:
                this.action.invoke();
                this.dialog.dismiss();
                return;
            case 4:
                this.action.invoke();
                this.dialog.dismiss();
                return;
            case 5:
                this.action.invoke();
                this.dialog.dismiss();
                return;
            case 6:
                this.action.invoke();
                this.dialog.dismiss();
                return;
            case 7:
                this.action.invoke();
                this.dialog.dismiss();
                return;
            default:
                this.action.invoke();
                this.dialog.dismiss();
                return;
        }
    }
}
