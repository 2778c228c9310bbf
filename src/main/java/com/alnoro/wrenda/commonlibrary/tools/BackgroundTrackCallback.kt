/*
 * Handles the app_background report response. Success only casts the result to JSONObject, and
 * failure and finish do nothing.
 */
package com.alnoro.wrenda.commonlibrary.tools

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import org.json.JSONObject

class BackgroundTrackCallback: ApiCallback<JSONObject>() {
    override fun onSuccess(result: JSONObject?) {
        val json = result as JSONObject
    }

    override fun onFailure(msg: String) {

    }

    override fun onFinish() {

    }
}
