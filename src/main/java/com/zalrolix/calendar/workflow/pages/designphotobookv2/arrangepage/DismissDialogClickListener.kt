/*
 * Dialog button listener that dismisses the dialog on any button, ignoring which one was pressed.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import android.content.DialogInterface

private class DismissDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
