/*
 * Passes the reply to an emailed-code login on to the given SignInListener. Both failure paths
 * first hand the data to Account.processLoginFailed; success does not.
 */
package com.zalrolix.account

import android.app.Activity
import com.alnoro.jallator.info.Account
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import org.json.JSONObject

/** Answer of the log-in-with-emailed-code request: a true "result" signs in, anything else fails. */
class AuthCodeLoginCallback(
    private val listener: BaseSignInActivity.SignInListener,
    private val activity: Activity
) : ApiCallback<JSONObject>() {
    override fun onFailure(msg: String?) {
        val data = HttpHelper.handleJsonException()
        Account.processLoginFailed(data)
        listener.onSignInFailure(activity, data)
    }

    override fun onFinish() {}

    override fun onSuccess(data: JSONObject?) {
        // A null body or a missing "result" counts as failure, since optBoolean defaults to false
        // here.
        if (JSONUtil.optBoolean(data, "result", false)) {
            listener.onSignInSuccess(activity, data)
        } else {
            Account.processLoginFailed(data)
            listener.onSignInFailure(activity, data)
        }
    }
}
