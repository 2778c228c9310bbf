/*
 * Dialog button handler whose body is empty, so a press runs no code here.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.content.DialogInterface

/**
 * An empty click listener
 */
internal class EmptyClickListener : DialogInterface.OnClickListener {

    /**
     * Ignores both the dialog and the button id.
     */
    override fun onClick(dialog: DialogInterface, whichButton: Int) {}
}
