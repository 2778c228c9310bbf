/*
 * Closes the dialog when its button is pressed; used as the OK action of the live chat error
 * alert.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.DialogInterface;

public final class ErrorAlertDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
