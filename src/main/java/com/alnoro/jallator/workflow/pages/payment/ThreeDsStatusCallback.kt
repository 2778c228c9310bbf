/*
 * Routes a 3D Secure status response. A null body or an empty 3ds_nonce goes to
 * handlePaymentResponse, and a nonce flagged available starts performThreeDSecure with
 * ThreeDSecureSuccessCallback. A nonce that is not available closes the progress dialog,
 * re-enables the pay button, resets the payment UI and reports a 3DS error.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.text.TextUtils
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import org.json.JSONObject

internal class ThreeDsStatusCallback(private val activity: PaymentActivity) : JallaTorAPI.APICallBack() {
    override fun handleSuccess(json: JSONObject?) {
        if (json == null) {
            PaymentActivity.handlePaymentResponse(activity, json)
            return
        }
        val nonce = json.optString("3ds_nonce", "")
        val available = json.optBoolean("3ds_nonce_available", false)
        // Emptiness is checked before availability, so a response with 3ds_nonce_available true
        // but no nonce still goes to handlePaymentResponse.
        if (TextUtils.isEmpty(nonce)) {
            PaymentActivity.handlePaymentResponse(activity, json)
            return
        } else if (available) {
            activity.fpPayHelper!!.performThreeDSecure(activity.buildThreeDSecureParams(nonce), ThreeDSecureSuccessCallback(activity))
        } else {
            activity.dismissProgressDialog()
            if (activity.creditCardPayButton != null) {
                activity.creditCardPayButton!!.isEnabled = true
            }
            activity.resetPaymentUi()
            JallaTorAPI.getsInstance()
            JallaTorAPI.report3dsError("3D Secure nonce is not available")
        }
    }

    override fun handleError(jsonObject: JSONObject?) {
        PaymentActivity.handlePaymentResponse(activity, jsonObject)
        JallaTorAPI.getsInstance()
        // The error body is concatenated into a string, giving "null" when the response is null.
        JallaTorAPI.report3dsError("" + jsonObject)
    }
}
