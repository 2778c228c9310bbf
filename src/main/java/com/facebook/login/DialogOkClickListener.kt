package com.facebook.login

import android.content.DialogInterface

/**
 * The app's dialog button listeners (not the Facebook SDK's), one per [kind]: 13 is the sign-up
 * alert's OK, which adds nothing, because the alert closes on the tap and its dismiss listener
 * forwards after the log-in. Kind 11 (the upload dialog's "delete failed photos" OK) is not
 * written yet: it needs the upload dialog's own removal of its failed photos.
 */
class DialogOkClickListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
