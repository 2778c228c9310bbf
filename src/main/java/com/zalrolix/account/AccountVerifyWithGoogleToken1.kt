/*
 * Turns the reply to a Google token log-in into calls on the sign-in activity and its
 * SignInListener. On success the activity records the login type, the listener gets the data, and
 * then notifyLoggedIn runs.
 */
package com.zalrolix.account

import com.alnoro.wrenda.commonlibrary.model.TrackEvent
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import org.json.JSONObject

/**
 * Answer of the Google token log-in: a true "result" tracks the Google registration and signs in;
 * anything else is a sign-in failure.
 */
class AccountVerifyWithGoogleToken1(
    private val activity: BaseSignInActivity,
    private val callback: InitGoogleLoginCallback,
    private val firstName: String?,
    private val lastName: String?,
    private val idToken: String?
) : ApiCallback<JSONObject>() {
    /**
     * A transport failure reports with the InitGoogleLoginCallback's activity, and with a JSON
     * object made by HttpHelper rather than from msg.
     */
    override fun onFailure(msg: String?) {
        activity.getSignInListener().onSignInFailure(callback.activity, HttpHelper.handleJsonException())
    }

    override fun onFinish() {}

    override fun onSuccess(data: JSONObject?) {
        // optBoolean defaults to false, so a null body or a missing "result" takes the failure
        // branch.
        if (JSONUtil.optBoolean(data, "result", false)) {
            activity.onLoginTypeSelected(TrackEvent.LoginType.Google)
            activity.getSignInListener().onSignInSuccess(activity, data)
            activity.notifyLoggedIn(TrackEvent.LoginType.Google.label)
        } else {
            activity.getSignInListener().onSignInFailure(activity, data)
        }
    }
}
