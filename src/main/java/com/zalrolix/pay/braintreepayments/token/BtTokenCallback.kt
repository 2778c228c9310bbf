/*
 * Adapts a JSON API response into a nullable token string for a plain Kotlin callback. Every
 * success or failure ends in exactly one invoke.
 */
package com.zalrolix.pay.braintreepayments.token

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import org.json.JSONObject

class BtTokenCallback(
    private val callback: (String?) -> Unit
) : ApiCallback<JSONObject>() {

    override fun onSuccess(model: JSONObject?) {
        // runCatching turns a Gson parse error into null. A null model becomes the text "null",
        // which Gson reads as null, so the callback then gets null.
        val btToken = runCatching {
            val gsonInstance = GSONUtil.getGsonInstance()
            gsonInstance.fromJson(model.toString(), BtToken::class.java)
        }.getOrNull()
        val token = btToken?.getBtToken()
        callback.invoke(token)
    }

    /**
     * Left empty; the callback already fires in onSuccess or onFailure.
     */
    override fun onFinish() {
    }

    override fun onFailure(error: String?) {
        // The error text is dropped, and callers see only a null token.
        callback.invoke(null)
    }
}
