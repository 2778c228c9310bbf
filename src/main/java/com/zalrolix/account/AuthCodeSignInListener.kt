/*
 * Relays an auth-code sign-in result to the shared EmailSentActivity.signInListener after
 * dismissing the progress dialog; a failure also puts the PIN fields into the error state and adds
 * the intent's email to the error JSON.
 */
package com.zalrolix.account

import android.app.Activity
import org.json.JSONObject

class AuthCodeSignInListener(private val activity: EmailSentActivity) :
    BaseSignInActivity.SignInListener {
    override fun onSignInSuccess(act: Activity, data: JSONObject?) {
        activity.dismissProgressLoadDialog()
        EmailSentActivity.signInListener?.onSignInSuccess(act, data)
    }

    override fun onSignInFailure(act: Activity, error: JSONObject?) {
        activity.dismissProgressLoadDialog()
        activity.showErrorState()
        error?.runCatching {
            put("email", activity.intent.getStringExtra("email") ?: "")
        }
        EmailSentActivity.signInListener?.onSignInFailure(act, error)
    }
}
