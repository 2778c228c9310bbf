/*
 * Handles the result of a manual sign-in. On success, Account is updated from the response and
 * then the shared login-success step runs, tagged "Manual". On failure, Account records it and the
 * failed-login dialog is shown.
 */
package com.alnoro.jallator.workflow.pages.home

import android.app.Activity
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.zalrolix.account.BaseSignInActivity
import org.json.JSONObject

/**
 * Listener for manual sign-in process
 */
class ManualSignInListener : BaseSignInActivity.SignInListener {
    override fun onSignInSuccess(context: Activity, loginReponse: JSONObject) {
        Account.processLoginSuccess(loginReponse)
        SignInActivity.onLoginSuccess(context, "Manual", false)
    }

    override fun onSignInFailure(context: Activity, loginReponse: JSONObject) {
        Account.processLoginFailed(loginReponse)
        // The two HomeLoginAction instances, built with 0 and 1, are the dialog's two actions.
        BaseSignInActivity.showLoginFailedDialog(context, loginReponse, HomeLoginAction(context, 0), HomeLoginAction(context, 1))
    }
}
