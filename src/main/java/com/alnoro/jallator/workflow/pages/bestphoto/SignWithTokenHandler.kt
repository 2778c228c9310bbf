package com.alnoro.jallator.workflow.pages.bestphoto

import android.app.Activity
import com.zalrolix.account.AppUpgradeManager
import com.zalrolix.account.SignInSignUpManager

/**
 * The emailed-code screen's "log in with password" handlers, one per [kind]: 7 (the home screen's
 * pending email log-in) signs out and opens the sign-in screen on its password form.
 */
class SignWithTokenHandler(private val kind: Int) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        if (kind == 7) {
            AppUpgradeManager.signOut()
            SignInSignUpManager.signInOnlyActivity(activity, true)
        }
    }
}
