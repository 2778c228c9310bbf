/*
 * Reacts to the no-upsell request for the last normal cart orders. The start of the request is
 * ignored, and the response dismisses the owner's progress dialog. A response whose result flag is
 * true opens the order summary of the first queued order, while a null or false response clears
 * the stored last normal cart orders.
 */
package com.alnoro.jallator.workflow.pages.home

import com.alnoro.jallator.Cart
import com.alnoro.jallator.Cart.LastNormalCartOrderInfo
import com.alnoro.jallator.workflow.pages.account.OrderSummaryActivity
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager.INoUpsellRequestListener
import org.json.JSONObject
import java.util.LinkedList

class NoUpsellResponseListener internal constructor(
    private val owner: StartActivity,
    private val orders: LinkedList<LastNormalCartOrderInfo>
) : INoUpsellRequestListener {

    override fun onNoUpsellRequest() {
    }

    override fun onNoUpsellResponse(response: JSONObject?) {
        owner.dismissProgressDialog()
        if (response != null && response.optBoolean("result")) {
            // Requires orders to be non-empty and its first summary to be non-null; otherwise
            // first() or the !! throws.
            OrderSummaryActivity.actionStart(owner, orders.first().summary!!.orderId, 0)
        } else {
            Cart.getInstance()
            Cart.clearLastNormalCartOrders()
        }
    }
}
