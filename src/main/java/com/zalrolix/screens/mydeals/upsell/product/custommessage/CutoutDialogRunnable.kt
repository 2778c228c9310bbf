/*
 * Performs one of two UI actions, chosen by which constructor built it: toggling the floating
 * window's content view, or showing an alert about a cutout failure. run() reads only kind and
 * code, both fixed at construction, so running the same instance twice repeats the same effect.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindow
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.AlertDialogColorListener
import com.zalrolix.ucd.fragment.DialogDismissListener
import com.zalrolix.ucd.fragment.UCDDesignViewModel

class CutoutDialogRunnable : Runnable {
    @JvmField
    val kind: Int
    @JvmField
    val code: Int

    constructor(code: Int) {
        this.kind = 0
        this.code = code
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(model: UCDDesignViewModel?, code: Int) {
        this.kind = 1
        this.code = code
    }

    override fun run() {
        when (kind) {
            0 -> {
                // For example, code 3 sets GONE and code 0 sets VISIBLE; if contentView is null,
                // nothing changes.
                if (this.code > 0) {
                    FloatWindow.getBuilder().contentView?.visibility = View.GONE
                } else {
                    FloatWindow.getBuilder().contentView?.visibility = View.VISIBLE
                }
            }

            else -> {
                // Title and message use the same test, so they always come from one pair; code 5,
                // for instance, gets both unavailable strings.
                val titleResId = if (code == 7)
                    R.string.TXT_CUTOUT_TRY_ANOTHER_PHOTO_TITLE
                else
                    R.string.TXT_CUTOUT_TEMPORARILY_UNAVAILABLE_TITLE

                val messageResId = if (code == 7)
                    R.string.TXT_CUTOUT_TRY_ANOTHER_PHOTO_MSG
                else
                    R.string.TXT_CUTOUT_TEMPORARILY_UNAVAILABLE_MSG

                // The dialog is built on whatever activity AppInfo reports as current when run()
                // executes.
                val alertDialog: AlertDialog = AlertDialog.Builder(AppInfo.getThisActivity())
                    .setTitle(titleResId)
                    .setMessage(messageResId)
                    .setPositiveButton(R.string.ok, DialogDismissListener(3))
                    .create()

                // The show listener is attached before show() so it is in place when the dialog
                // first appears.
                alertDialog.setOnShowListener(AlertDialogColorListener(alertDialog, 1))
                alertDialog.show()
            }
        }
    }
}
