package com.zalrolix.views;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Button listener that only dismisses the dialog it was made for.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
