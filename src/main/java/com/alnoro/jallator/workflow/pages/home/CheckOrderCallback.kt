/*
 * Handles the server reply to an order check for one card id and feeds it back into StartActivity.
 * On success it clears the cart for that card when the order is a duplicate and drops the saved
 * last cart id. It then stores the result on the activity and clears isCheckingOrder before
 * deciding whether to open the shopping cart. Both paths dismiss the progress dialog and log the
 * outcome for the promo overlay.
 */
package com.alnoro.jallator.workflow.pages.home

import android.text.TextUtils
import com.alnoro.jallator.Cart
import com.alnoro.jallator.helper.TrackerHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.PromoOverlayLoggingInfo
import org.json.JSONObject

class CheckOrderCallback(
    private val startActivity: StartActivity,
    private val cardId: String
) : JallaTorAPI.APICallBack() {
    /**
     * Only the dialog and the failed log value change here; isCheckingOrder, checkOrderResult and
     * pendingCartClick keep their values.
     */
    override fun handleError(errorData: JSONObject) {
        val activity = startActivity
        activity.dismissProgressDialog()
        PromoOverlayLoggingInfo.getInstance().putLogValue("checkOrder-result", "failed")
    }

    override fun handleSuccess(result: JSONObject?) {
        TrackerHelper.isTestCard(result)
        TextUtils.isEmpty(Account.getLastOrderNo())
        // result must be non-null here. When duplicateOrder is true (it counts as false when
        // absent), the duplicated reason is recorded for the matching cart, which is then emptied
        // and reset. If no cart matches, nothing is cleared.
        if (result!!.optBoolean("duplicateOrder", false)) {
            val matchingCart = Cart.CartManager.findCartByCardId(cardId)
            if (matchingCart != null) {
                MarketCollectTracker.saveCartChangeReason(
                    matchingCart.cartGuid,
                    MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_DUPLICATED
                )
                matchingCart.clear()
                matchingCart.resetCart()
            }
        }
        ResotreOrderManager.removeLastCartId()
        val activity = startActivity
        activity.checkOrderResult = result
        activity.isCheckingOrder = false
        PromoOverlayLoggingInfo.getInstance().putLogValue("checkOrder-result", "success")
        // A pending cart tap opens the shopping cart only when processDuplicateOrder returns
        // false. Without a pending tap, processDuplicateOrder still runs. The finally block clears
        // pendingCartClick even if either call throws.
        try {
            if (activity.pendingCartClick) {
                if (activity.isCheckingOrder) {
                    activity.pendingCartClick = true
                } else if (!activity.processDuplicateOrder()) {
                    activity.openShoppingCart()
                }
            } else {
                activity.processDuplicateOrder()
            }
        } finally {
            activity.pendingCartClick = false
        }
        activity.dismissProgressDialog()
    }

}
