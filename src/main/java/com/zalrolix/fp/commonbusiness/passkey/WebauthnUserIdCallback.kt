/*
 * Handles a server answer that may carry a webauthn user id: when the "result" flag is true, it
 * reads webauthn_user_id through JSONUtil with null as the fallback argument, and failures are
 * ignored.
 */
package com.zalrolix.fp.commonbusiness.passkey

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import org.json.JSONObject

class WebauthnUserIdCallback: ApiCallback<JSONObject?>() {
    override fun onSuccess(jObj: JSONObject?) {
        // A null body throws here because of the !! operator.
        if (jObj!!.optBoolean("result", false)) {
            val webauthn_user_id = JSONUtil.optString(jObj, "webauthn_user_id", null)
        }
    }

    override fun onFailure(msg: String?) {
    }

    override fun onFinish() {

    }
}
