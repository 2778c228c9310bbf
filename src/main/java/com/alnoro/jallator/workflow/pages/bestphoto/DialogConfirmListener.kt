/*
 * Adapts a no-argument lambda to a dialog click listener, ignoring which dialog and which button
 * fired.
 */
package com.alnoro.jallator.workflow.pages.bestphoto

import android.content.DialogInterface

internal class DialogConfirmListener(
    private val action: (() -> Unit)
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        action()
    }
}
