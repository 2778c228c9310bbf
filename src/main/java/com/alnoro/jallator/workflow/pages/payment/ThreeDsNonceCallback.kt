/*
 * Handles a response carrying a 3ds_nonce. A non-empty nonce starts a 3D Secure check with params
 * built from it and a ThreeDSecureSuccessCallback. An empty or missing nonce, and any error
 * response, go to PaymentActivity.handlePaymentResponse.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.text.TextUtils
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import org.json.JSONObject

internal class ThreeDsNonceCallback(private val activity: PaymentActivity) : JallaTorAPI.APICallBack() {
    override fun handleSuccess(json: JSONObject) {
        val nonce = json.optString("3ds_nonce")
        if (!TextUtils.isEmpty(nonce)) {
            activity.fpPayHelper!!.performThreeDSecure(activity.buildThreeDSecureParams(nonce), com.alnoro.jallator.workflow.pages.payment.ThreeDSecureSuccessCallback(activity))
        } else {
            PaymentActivity.handlePaymentResponse(activity, json)
        }
    }

    override fun handleError(json: JSONObject?) {
        PaymentActivity.handlePaymentResponse(activity, json)
    }
}
