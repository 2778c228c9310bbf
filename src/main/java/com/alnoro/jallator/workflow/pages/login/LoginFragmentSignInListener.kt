/*
 * Passes sign-in results to Account; on success it also dismisses the fragment's progress dialog
 * before SignInActivity.onLoginSuccess runs.
 */
package com.alnoro.jallator.workflow.pages.login

import android.app.Activity
import com.alnoro.jallator.info.Account
import com.zalrolix.account.BaseSignInActivity
import org.json.JSONObject

class LoginFragmentSignInListener(val fragment: LoginFragment) : BaseSignInActivity.SignInListener {
    override fun onSignInSuccess(activity: Activity, jsonObject: JSONObject?) {
        Account.processLoginSuccess(jsonObject)
        fragment.dismissProgressDialog()
        SignInActivity.onLoginSuccess(activity)
    }

    override fun onSignInFailure(activity: Activity, jsonObject: JSONObject?) {
        // Failure only records the result and leaves the progress dialog as it is.
        Account.processLoginFailed(jsonObject)
    }
}
