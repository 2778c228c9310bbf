/*
 * Adapts JallaTorAPI.APICallBack to two lambdas: a success response goes to onSuccess and an error
 * to onFailed, each with the raw, possibly null JSON.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import com.alnoro.jallator.utilities.networking.JallaTorAPI
import org.json.JSONObject

class PrintsUpsellPriceCallBack(
    private val onSuccess: (JSONObject?) -> Unit,
    private val onFailed: (JSONObject?) -> Unit
) : JallaTorAPI.APICallBack() {

    override fun handleSuccess(jsonObject: JSONObject?) {
        onSuccess(jsonObject)
    }

    override fun handleError(jsonObject: JSONObject?) {
        onFailed(jsonObject)
    }
}
