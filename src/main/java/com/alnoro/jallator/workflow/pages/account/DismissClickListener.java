/*
 * Closes the dialog on any button press, whichever button was pressed.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
