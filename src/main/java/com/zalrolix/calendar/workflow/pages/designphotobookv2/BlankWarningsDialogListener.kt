/*
 * Dialog button handler that reruns the activity's blank-warning check and then cancels the
 * dialog.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.content.DialogInterface

internal class BlankWarningsDialogListener(private val _activity: CALDesignPhotoBookActivityV2) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, whichButton: Int) {
        _activity.checkBlankWarnings()
        // Cancelling comes after the check, so the dialog is still open while it runs.
        dialog.cancel()
    }
}
