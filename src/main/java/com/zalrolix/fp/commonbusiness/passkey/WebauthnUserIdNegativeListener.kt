/*
 * Dialog click listener whose onClick throws NullPointerException for any button, whatever dialog
 * it is given.
 */
package com.zalrolix.fp.commonbusiness.passkey

import android.content.DialogInterface

class WebauthnUserIdNegativeListener : DialogInterface.OnClickListener  {
    override fun onClick(
            dialog: DialogInterface?,
            which: Int
    ) {
        throw NullPointerException()
    }
}
