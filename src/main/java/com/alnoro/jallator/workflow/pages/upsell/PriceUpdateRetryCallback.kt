/*
 * Receives the one repeated price request made after PriceUpdateCallback dropped a user promo.
 * Success repeats the first callback's steps on the owner's activity. Error only clears progress
 * and shows the message, with no further retry.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.widget.Toast
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.FPABTestByGetPrice
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import org.json.JSONObject

class PriceUpdateRetryCallback(val owner: PriceUpdateCallback) : JallaTorAPI.APICallBack() {
    override fun handleError(result: JSONObject) {
        FPABTestByGetPrice.onUpdateFailed()
        owner.activity.dismissProgressSafely()
        SafeToast.makeText(owner.activity, result.optString("message"), Toast.LENGTH_LONG).show()
    }

    override fun handleSuccess(result: JSONObject) {
        val inst = owner
        val activity = inst.activity
        try {
            if (result.has("elv_chargeback")){
                // getBoolean throws on a value it cannot read as a boolean; the catch logs it and
                // the flow continues.
                Account.setIsELVChargeback(result.getBoolean("elv_chargeback"))
            } else {
                Account.setIsELVChargeback(false)
            }
            FPABTestByGetPrice.onUpdateSuccess(result)
        }catch (e: Exception){
            LoggerUtil.logException("exception", e)
        }
        activity.onUpsellRequired(result)
        activity.dismissProgressSafely()

        // Run a pending split order step only once
        if (activity.cartSummary.split_order && activity.splitOrderPending) {
            activity.splitOrderPending = false
            // Passes this callback with 1, where the first callback passes itself with 0.
            activity.runOnUiThread(UpsellCallbackRunnable(this, 1))
        }
    }
}
