package com.alnoro.jallator.workflow.pages.upsell.mydeals

import android.app.Activity
import android.app.ProgressDialog
import com.alnoro.jallator.Cart
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.upsell.UpSellPaymentParam
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles the UI around a no-upsell order request. It shows the progress dialog when the request
 * starts. On the response it may record the order, then hides the dialog. After that it either
 * starts a post-upsell flow or opens order confirmation and finishes the activity.
 * shouldSuppressError serves the upsell manager and also picks which of those two paths a response
 * takes.
 */
internal class MyDealsHelperNoUpsellListener(
    helper: MyDealsHelper,
    private val progressDialog: ProgressDialog,
    private val activity: Activity,
) : UpsellManager.INoUpsellRequestListener {

    override fun onNoUpsellRequest() {
        try {
            // Any exception from show() is logged and swallowed, so the request goes on without a
            // visible dialog.
            progressDialog.show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
            // ignore the exception.
        }
    }

    /**
     * True for deals from the drawer, or for deals from a deep link whose source reports
     * isDismissed; for example, DEALS_FROM_DEEPLINK with isDismissed false gives false.
     */
    override fun shouldSuppressError(): Boolean {
        return MDUpsellManager.getInstance().getUpsellFromInternal() ==
            MDUpsellFrom.DEALS_FROM_DRAWER ||
            (
                MDUpsellManager.getInstance().getUpsellFromInternal() ==
                    MDUpsellFrom.DEALS_FROM_DEEPLINK &&
                    MDUpsellManager.getInstance().getUpsellFromInternal().isDismissed
                )
    }

    override fun onNoUpsellResponse(jsonObject: JSONObject) {
        // Stays true only when "result" is present and true; a false value or a missing key
        // (getBoolean throws) skips recording the order.
        var isDone = true
        try {
            val result = jsonObject.getBoolean("result")
            if (result) {
                MDUpsellManager.getInstance().newSession = true
                MDUpsellManager.getInstance().upsellEnabled = false
            } else {
                isDone = false
            }
        } catch (e: JSONException) {
            isDone = false
            LoggerUtil.logException("exception", e)
            // Ignore the exception
        }
        if (isDone) {
            try {
                // Only deals-originated orders are saved; the raw response JSON goes into
                // orderDate, which is later passed as the first argument to OrderConfirmActivity.
                if (MDUpsellFrom.isDeals(MDUpsellManager.getInstance().getUpsellFromInternal())) {
                    val cartSummary = CartSummary()
                    CartSummary.convertPayResponseToOrderInfo(jsonObject, cartSummary)
                    val lastOrderInfo = Cart.LastNormalCartOrderInfo()
                    lastOrderInfo.orderDate = jsonObject.toString()
                    lastOrderInfo.orderNote = "cc"
                    lastOrderInfo.summary = cartSummary
                    Cart.addLastNormalCartOrder(lastOrderInfo)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
                // ignore the exception
            }
        }
        // Dismissed whether or not the order was recorded.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // The post-upsell path needs a suppressible source and a non-null "post_upsell" object;
        // any other response takes the regular order path.
        if (shouldSuppressError() &&
            jsonObject.has("post_upsell") &&
            jsonObject.optJSONObject("post_upsell") != null
        ) {
            // Upsell mode and product lists are cleared before the next post-upsell flow starts.
            MDUpsellManager.getInstance().leaveUpsellMode(true)
            MDUpsellManager.getInstance().clearProductLists()
            val upsellType = MDUpsellManager.getProductType()

            val paymentMethod = PaymentMethod.CREDIT_CARD
            val orderId = UpsellManager.getInstance().currentOrderId

            val upSellParam = UpSellPaymentParam()
            // Hands the full response to the MyDealsHelper singleton with a new payment parameter;
            // the activity is not finished on this path.
            MyDealsHelper.getInstance().startPostUpsell(activity, jsonObject, upSellParam)
        } else {
            // Regular Order
            val lastOrders = Cart.lastNormalCartOrders
            if (lastOrders != null && lastOrders.isNotEmpty()) {
                // The entry at index 0 is shown; a null entry or an empty list skips confirmation,
                // but the activity still finishes.
                val lastOrderInfo = lastOrders[0] as Cart.LastNormalCartOrderInfo?
                if (lastOrderInfo != null) {
                    OrderConfirmActivity.actionStart(activity, lastOrderInfo.orderDate, lastOrderInfo.summary)
                }
            }
            activity.finish()
        }
    }
}
