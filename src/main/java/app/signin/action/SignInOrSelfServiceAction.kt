/*
 * Runs as a no-argument function: mode 0 starts sign-in from the activity, and any other mode
 * returns to start through self-service.
 */
package app.signin.action

import android.app.Activity
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.jallator.workflow.pages.login.SignInActivity

class SignInOrSelfServiceAction(val activity: Activity, val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> SignInActivity.startSignIn(activity = activity)
            else -> SelfServiceUtil.returnToStart(activity)
        }
    }
}
