/*
 * Click listener that cancels the AlertDialog given at construction, not the DialogInterface
 * passed to onClick. Cancelling, unlike dismissing, also fires the dialog's cancel listener.
 */
package com.zalrolix.views;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class AlertCancelListener implements DialogInterface.OnClickListener {
    public final AlertDialog alertDialog;

    public AlertCancelListener(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.alertDialog.cancel();
    }
}
