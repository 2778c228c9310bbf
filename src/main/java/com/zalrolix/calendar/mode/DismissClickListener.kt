/*
 * Closes the dialog on any button click, ignoring which button it was.
 */
package com.zalrolix.calendar.mode

import android.content.DialogInterface

internal class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
