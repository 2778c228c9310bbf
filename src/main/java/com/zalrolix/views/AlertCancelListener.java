package com.zalrolix.views;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class AlertCancelListener implements DialogInterface.OnClickListener {
    public final AlertDialog alertDialog;

    public AlertCancelListener(AlertDialog alertDialog2) {
        this.alertDialog = alertDialog2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // cancel rather than dismiss, so the dialog's cancel listener also runs.
        this.alertDialog.cancel();
    }
}
