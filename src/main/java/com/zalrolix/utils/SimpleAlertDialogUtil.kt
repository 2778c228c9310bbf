package com.zalrolix.utils

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zalrolix.fpie.R

object SimpleAlertDialogUtil {

    /**
     * Shared by both methods, so only one of these alerts shows at a time. Only dismissal clears
     * it.
     */
    var dialogShowing = false

    @JvmStatic
    fun showAlert(context: Activity, title: String?, message: String?) {
        // A second alert while one is showing is dropped, not queued.
        if (dialogShowing)
            return

        dialogShowing = true
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.TXT_OK, null)
                .setOnDismissListener { dialogShowing = false }.show()
    }

    @JvmStatic
    fun showAlertRes(context: Context, titleRes: Int, messageRes: Int) {
        if (dialogShowing)
            return

        dialogShowing = true
        AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(R.string.TXT_OK, null)
                .setOnDismissListener { dialogShowing = false }.show()
    }
}
