/*
 * Records each outcome in Account before acting; unlike the fragment listener, it holds no
 * fragment and dismisses no progress dialog.
 */
package com.alnoro.jallator.workflow.pages.login

import android.app.Activity
import com.alnoro.jallator.info.Account
import com.zalrolix.account.BaseSignInActivity
import org.json.JSONObject
import app.signin.action.SignInOrSelfServiceAction

// Handles the result of signing in with a token
class SignWithTokenListener : BaseSignInActivity.SignInListener {
    override fun onSignInSuccess(activity: Activity, jsonObject: JSONObject?) {
        Account.processLoginSuccess(jsonObject)
        SignInActivity.onLoginSuccess(activity)
    }

    override fun onSignInFailure(activity: Activity, jsonObject: JSONObject?) {
        Account.processLoginFailed(jsonObject)
        // The two actions differ only in their second argument, 0 and 1, and both are passed to
        // the error dialog.
        BaseSignInActivity.showSignInErrorDialog(activity, jsonObject, SignInOrSelfServiceAction(activity, 0), SignInOrSelfServiceAction(activity, 1))
    }
}
