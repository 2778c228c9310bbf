/*
 * Callback taking a Throwable that dismisses the held dialog, ignoring the cause.
 */
package com.zalrolix.fpa.viewmodel

import androidx.appcompat.app.AlertDialog

private class DismissOnCancel(private val dialog: AlertDialog) : (Throwable) -> Unit{
    override fun invoke(cause: Throwable) {
        dialog.dismiss()
    }
}
