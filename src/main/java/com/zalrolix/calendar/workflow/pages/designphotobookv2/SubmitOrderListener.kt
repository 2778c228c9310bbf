package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.content.DialogInterface

/**
 * Listener that submits the order when clicked.
 */
internal class SubmitOrderListener(
    /** Host activity  */
      private val _act: CALDesignPhotoBookActivityV2
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog is not cancelled here, unlike the blank warning listeners.
        _act.submitOrder()
    }
}
