/*
 * Shows one OK-button alert at a time, built either from strings or from resource ids. A shared
 * flag and a weak reference to the showing activity decide whether a new request is dropped. The
 * dismiss listener resets both, so the next request can show.
 */
package com.zalrolix.utils

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.base.isActivityAlive
import com.zalrolix.fpie.R
import java.lang.ref.WeakReference

object SimpleAlertDialogUtil {

    /**
     * Shared by both methods, so only one of these alerts shows at a time. Dismissal clears
     * it; an alert whose activity has finished or been destroyed no longer counts.
     */
    var dialogShowing = false

    private var owner: WeakReference<Activity>? = null

    /**
     * With no recorded owner this returns false, so an alert started from a non-activity context
     * blocks later ones until it is dismissed.
     */
    private fun ownerGone(): Boolean {
        val ref = owner ?: return false
        val activity = ref.get()
        return activity == null || !activity.isActivityAlive
    }

    @JvmStatic
    fun showAlert(context: Activity, title: String?, message: String?) {
        if (dialogShowing && !ownerGone())
            return

        dialogShowing = true
        // The reference is weak so the stored owner does not keep a finished activity reachable.
        owner = WeakReference(context)
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.TXT_OK, null)
                .setOnDismissListener { dialogShowing = false; owner = null }.show()
    }

    @JvmStatic
    fun showAlertRes(context: Context, titleRes: Int, messageRes: Int) {
        if (dialogShowing && !ownerGone())
            return

        dialogShowing = true
        // A non-activity context records no owner, which falls under the no-owner case in
        // ownerGone.
        owner = (context as? Activity)?.let { WeakReference(it) }
        AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(R.string.TXT_OK, null)
                .setOnDismissListener { dialogShowing = false; owner = null }.show()
    }
}
