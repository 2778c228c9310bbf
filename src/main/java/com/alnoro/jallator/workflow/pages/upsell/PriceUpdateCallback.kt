/*
 * Handles the first price response for the upsell cart. Success updates account and A/B state,
 * refreshes the activity and may run a pending split-order step. Error may drop a user promo and
 * request the price once more.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.widget.Toast
import com.alnoro.jallator.Cart
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.FPABTestByGetPrice
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.MyDealsSDKManager
import org.json.JSONObject

/**
 * Main price-update callback. Success path hands the result to
 * [UpsellShoppingCartActivity.onUpsellRequired]. Error path special-cases error codes 5/48/50 with
 * `promoType=="user"`: the promo is cleared, the cart is exported again and the price update is
 * re-run through [PriceUpdateRetryCallback].
 */
class PriceUpdateCallback(val activity: UpsellShoppingCartActivity) : JallaTorAPI.APICallBack() {

    /**
     * A failure while reading the chargeback flag or in the A/B update is only logged, so
     * onUpsellRequired still runs.
     */
    override fun handleSuccess(result: JSONObject) {
        try {
            if (result.has("elv_chargeback")){
                Account.setIsELVChargeback(result.getBoolean("elv_chargeback"))
            } else {
                // A response without the key resets the flag to false rather than keeping an
                // earlier value.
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
            // The 0 here differs from the 1 that PriceUpdateRetryCallback passes for the same
            // step.
            activity.runOnUiThread(UpsellCallbackRunnable(this, 0))
        }
    }

    override fun handleError(result: JSONObject) {
        FPABTestByGetPrice.onUpdateFailed()
        activity.dismissProgressSafely()
        SafeToast.makeText(activity, result.optString("message"), Toast.LENGTH_LONG).show()
        val errorCode = result.optInt("error")
        val promoType = result.optString("promoType")
        // Any other code, or a promo type other than user, ends after the toast with no retry.
        if (errorCode == 5 || errorCode == 50 || errorCode == 48) {
            if ("user" == promoType) {
                Cart.getInstance().setPromoCode("")
                // The promo is cleared before exporting, so the exported cart carries an empty
                // promo code.
                val data: Cart.CartExportResult = Cart.getInstance().exportCart(activity.upsellType, null)
                if (!data.isCartValid()) {
                    AppUtil.launchMainLauncherActivity(AppUtil.getApplication())
                    return
                }

                // The retry callback only reports errors, so this path leads to at most one retry.
                JallaTorAPI.getsInstance().getPrice(MyDealsSDKManager.allParamsValid(), Account.getEmail(), data.data, false, PriceUpdateRetryCallback(this))
            }
        }
    }
}
