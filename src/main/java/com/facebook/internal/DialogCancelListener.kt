package com.facebook.internal

import android.content.DialogInterface

/**
 * The app's dialog cancel listeners (not the Facebook SDK's), one per [kind]: 1 is the sign-up
 * alert's cancel, which adds nothing, because the alert's dismiss listener also runs on a cancel
 * and forwards after the log-in.
 */
class DialogCancelListener(private val target: Any, private val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
    }
}
