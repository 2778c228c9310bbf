package com.zalrolix.account

import android.app.Activity
import com.alnoro.jallator.workflow.pages.login.SignInActivity

/** Opens the app's sign-in screen for the screens of this package. */
object SignInSignUpManager {
    /** Opens the sign-in page alone; usePassword shows the password form instead of the emailed code. */
    @JvmStatic
    fun signInOnlyActivity(activity: Activity, usePassword: Boolean) {
        SignInActivity.startSignIn(usePassword, activity)
    }
}
