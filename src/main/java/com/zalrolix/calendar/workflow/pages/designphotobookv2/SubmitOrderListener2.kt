/*
 * Dialog button handler that calls the activity's submitOrder for any button, ignoring which one
 * was pressed.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.content.DialogInterface

internal class SubmitOrderListener2(
    /** Host activity  */
    private val _act: CALDesignPhotoBookActivityV2
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        _act.submitOrder()
    }
}
