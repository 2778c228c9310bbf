/*
 * Handles two buttons on EmailSentActivity, chosen by kind. Kind 0 finds apps that answer a
 * mailto: SENDTO intent and opens the user's mail app. It shows a dialog when none can be
 * launched, opens the app directly when exactly one can, and shows a picker fragment when several
 * can. Any other kind passes the activity to the static sign-in-with-password callback.
 */
package com.zalrolix.account

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R

class SendEmailClickListener(val kind: Int, val activity: EmailSentActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        when(kind) {
            0 -> {
                val resolveInfos = activity.packageManager.queryIntentActivities(
                    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
                    PackageManager.MATCH_ALL
                )
                // one launch intent per distinct e-mail app package
                val packageNames = ArrayList<String>()
                val launchIntents = ArrayList<Intent>()
                // Several resolved activities can share a package. The name list keeps each app to
                // one launch intent. A package without a launch intent is still recorded but adds
                // nothing.
                for (info in resolveInfos) {
                    val packageName = info.activityInfo.packageName
                    if (!packageNames.contains(packageName)) {
                        packageNames.add(packageName)
                        val launchIntent = activity.packageManager.getLaunchIntentForPackage(packageName)
                        if (launchIntent != null) {
                            launchIntents.add(launchIntent)
                        }
                    }
                }
                if (launchIntents.isEmpty()) {
                    // Keeps the dialog off an activity that is already being torn down.
                    if (!activity.isFinishing) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle(R.string.TXT_NO_EMAIL_APP_TITLE)
                        builder.setMessage(R.string.TXT_NO_EMAIL_APP_MSG)
                        builder.setPositiveButton(Localize.getString(R.string.TXT_OK)) { dialog, _ -> dialog.dismiss() }
                        builder.create().show()
                    }
                } else if (launchIntents.size == 1) {
                    activity.startActivity(launchIntents[0])
                } else {
                    EmailAppPickerDialogFragment().show(activity.supportFragmentManager, "email_app_picker")
                }
            }
            else -> EmailSentActivity.signInWithPwdCallback.invoke(activity)
        }

    }

}
