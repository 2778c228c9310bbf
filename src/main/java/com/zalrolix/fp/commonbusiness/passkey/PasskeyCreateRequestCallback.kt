/*
 * Handles the server answer to a passkey creation request: when its "result" flag is true, the
 * whole JSON goes to PasskeyManager.createPasskey with no activity and no callback. Failures are
 * only logged.
 */
package com.zalrolix.fp.commonbusiness.passkey

import android.util.Log
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import org.json.JSONObject

class PasskeyCreateRequestCallback: ApiCallback<JSONObject?>() {
    override fun onSuccess(jObj: JSONObject?) {
        // A null body throws here because of the !! operator.
        if (jObj!!.optBoolean("result", false)) {
            PasskeyManager.createPasskey(
                    jObj,
                    null,
                    null
            )
        }
    }

    override fun onFailure(msg: String?) {
        Log.e("PasskeyManager", msg.toString())
    }

    override fun onFinish() {

    }
}
