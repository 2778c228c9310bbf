package com.alnoro.jallator.workflow.pages.bestphoto

import android.app.Activity
import android.content.Intent
import com.alnoro.jallator.workflow.pages.login.SignInActivity

/**
 * Callback that EmailSentActivity runs when the user chooses to sign in with a password instead of the
 * emailed token. Kind 7 (the home screen's pending email sign-in) opens the sign-in screen.
 */
class SignWithTokenHandler(private val kind: Int) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        when (kind) {
            7 -> activity.startActivity(Intent(activity, SignInActivity::class.java))
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
