/*
 * Relays the outcome of the passkey registration finalize request to the fragment's callback.
 * Exceptions from the success handler are logged rather than passed up; finish and failure go
 * straight through.
 */
package com.zalrolix.account

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import org.json.JSONObject

class RegistrationFinalizeCallback(private val baseSignUpFragment: BaseSignUpFragment) :
    ApiCallback<JSONObject>() {
    override fun onFinish() {
        baseSignUpFragment.callback.onFinish()
    }

    override fun onSuccess(response: JSONObject?) {
        try {
            baseSignUpFragment.callback.onSuccess(response)
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    override fun onFailure(errorMsg: String?) {
        baseSignUpFragment.callback.onFailure(errorMsg)
    }
}
