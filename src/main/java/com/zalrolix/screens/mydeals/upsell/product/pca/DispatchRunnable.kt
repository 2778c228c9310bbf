package com.zalrolix.screens.mydeals.upsell.product.pca

import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.jallator.workflow.pages.login.SignupFragment
import com.alnoro.jallator.workflow.pages.reviewphoto.ReviewPhotoActivity
import com.alnoro.jallator.workflow.pages.welcome.WelcomeActivity
import com.alnoro.jallator.workflow.pages.welcome.WelcomeFragment
import com.alnoro.jallator.workflow.pages.welcome.WelcomeResourceFactory
import org.json.JSONObject

/**
 * The app's posted tasks, one per [kind]:
 * 7 follows a sign-up: an invite-code answer with a title and a message is shown in the sign-up
 * alert (whose dismissal forwards after the log-in), otherwise the new user is greeted and forwarded;
 * 11 asks again for a review order's printable thumbnails;
 * 14 decodes the welcome picture off the main thread, then shows it in a WelcomeFragment.
 */
class DispatchRunnable(private val kind: Int, private val a: Any?, private val b: Any?) : Runnable {
    override fun run() {
        when (kind) {
            7 -> {
                val fragment = a as SignupFragment
                val response = b as JSONObject?
                val activity = fragment.activity ?: return
                val title = response?.optString("invite_code_title").orEmpty()
                val message = response?.optString("invite_code_message").orEmpty()
                if (!response?.optString("ref_invite_code").isNullOrEmpty() && title.isNotEmpty() && message.isNotEmpty()) {
                    fragment.showAlertDialog(title, message)
                } else {
                    SignInActivity.onLoginSuccess(activity, isNewUser = true)
                }
            }
            11 -> (a as ReviewPhotoActivity).loadPrintableThumbnails(1, b as String?)
            14 -> {
                val activity = b as WelcomeActivity
                val info = (a as WelcomeResourceFactory.WelcomeResourceA).screenInfos[0] ?: return
                val bitmap = activity.decodeScaledBitmap(activity, info.resId)
                activity.runOnUiThread {
                    if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
                    val fragment = WelcomeFragment()
                    fragment.screenInfo = info
                    fragment.bitmap = bitmap
                    activity.supportFragmentManager.beginTransaction()
                        .replace(android.R.id.content, fragment)
                        .commitAllowingStateLoss()
                }
            }
        }
    }
}
