package com.alnoro.jallator.workflow.pages.sendcopy

import android.app.Activity
import android.content.Intent
import com.alnoro.jallator.Cart
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiInterface
import com.zalrolix.fpie.R
import com.zalrolix.fplib.network.CommonAPICallBack
import com.zalrolix.utils.LoadingHandler
import com.zalrolix.utils.SimpleAlertDialogUtil
import org.json.JSONObject

/**
 * Sends a copy of the order just placed: the server makes a reorder of it, whose cart comes back
 * as a send-to-friend cart in place of the placed order's (restoreReorder's resetCart keeps the
 * items, so they go first), and the cart page opens on it.
 */
fun SendCopyHelper.sendCopyOrder(activity: Activity, orderId: String) {
    LoadingHandler.showLoadingDialog(activity.getString(R.string.TXT_REORDER), activity.getString(R.string.TXT_GETTING_HISTORY_MSG), false, activity)
    ApiClient.getService(ApiInterface::class.java).reorder(mapOf("orderID" to orderId, "cartVersion" to "4.0"))
        .enqueue(object : CommonAPICallBack() {
            override fun onSuccess(responseJSON: JSONObject) {
                LoadingHandler.dismissProgress(activity)
                Cart.getInstance().clear()
                Cart.getInstance().restoreReorder(responseJSON, true)
                activity.startActivity(Intent(activity, ShoppingCartActivity::class.java))
            }

            override fun onError(error: JSONObject) {
                LoadingHandler.dismissProgress(activity)
                SimpleAlertDialogUtil.showAlert(activity, activity.getString(R.string.TXT_REORDER), error.optString("message"))
            }
        })
}
