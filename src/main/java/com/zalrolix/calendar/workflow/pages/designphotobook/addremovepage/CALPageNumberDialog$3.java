/*
 * Dialog button listener that logs a caught exception and then dismisses its dialog.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

class CALPageNumberDialog$3 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // always raises a NullPointerException, which is logged below
            throw null;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        // Runs after the catch, so every click dismisses the dialog.
        dialog.dismiss();
    }
}
