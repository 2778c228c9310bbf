/*
 * Closes the opt-in notification dialog when the attached view is clicked. The listener keeps the
 * dialog and a mode, and every mode value reaches the same dismiss call, so the mode does not
 * change what happens.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.zalrolix.views.dialog.NotificationOptInPODialog;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final NotificationOptInPODialog dialog;
    /**
     * Selector given by the creator; onClick branches on 0 versus any other value, and both
     * branches end in dismiss().
     */
    public final int mode;

    public DialogDismissClickListener(NotificationOptInPODialog notificationOptInPODialog, int mode) {
        this.mode = mode;
        this.dialog = notificationOptInPODialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        AppCompatDialog appCompatDialog = this.dialog;
        switch (i) {
            case 0:
                appCompatDialog.dismiss();
                return;
            default:
                appCompatDialog.dismiss();
                return;
        }
    }
}
