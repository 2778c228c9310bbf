package com.alnoro.jallator.workflow.pages.payment

import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import org.json.JSONObject

/**
 * The tracking result is only logged and never changes payment state. A null response logs an
 * empty string.
 */
internal class TrackCreditCardCallback : JallaTorAPI.APICallBack() {
    /**
     * Logs a failed response
     * @param jsonObject JSONObject
     */
    override fun handleError(jsonObject: JSONObject?) {
        LoggerUtil.i("trackCreditCard", "onFailed: " + (jsonObject?.toString() ?: ""))
    }

    /**
     * Logs a successful response
     * @param jsonObject JSONObject
     */
    override fun handleSuccess(jsonObject: JSONObject?) {
        LoggerUtil.i("trackCreditCard", "onSuccess: " + (jsonObject?.toString() ?: ""))
    }
}
