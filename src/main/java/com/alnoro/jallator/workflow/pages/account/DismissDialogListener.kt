/*
 * Dialog button handler whose behaviour is picked by the mode given at construction: mode 0 leaves
 * the dialog open, and every other mode dismisses it.
 */
package com.alnoro.jallator.workflow.pages.account

import android.content.DialogInterface
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

class DismissDialogListener(private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (mode) {
            0 -> {
            }

            1 -> {
                dialogInterface.dismiss()
            }

            2 -> {
                dialogInterface.dismiss()
            }

            3 -> {
                dialogInterface.dismiss()
            }

            4 -> {
                // Only mode 4 guards the dismiss call, logging any exception instead of letting it
                // escape the click.
                try {
                    dialogInterface.dismiss()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }

            }

            else -> dialogInterface.dismiss()
        }
    }
}
