package com.alnoro.jallator.workflow.pages.payment

import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import org.json.JSONObject

/**
 * Uses the same log tag and messages as TrackCreditCardCallback, so a retry looks the same in the
 * log.
 */
internal class TrackCreditCardRetryCallback : JallaTorAPI.APICallBack() {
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
