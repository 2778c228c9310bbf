/*
 * Fetch-template callback for an entry driven by an intent. On success it resets the dynamic PCU
 * state, dismisses the loading dialog and starts the dynamic upsell with the stored intent, SKU
 * and order. On failure it dismisses the dialog and returns through
 * MyDealStatusManager.myDealsBack.
 */
package com.zalrolix.screens.mydeals.upsell

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import com.zalrolix.MyDealStatusManager
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDProductInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import org.json.JSONObject

class MDUpsellIntentCallback(
    val upsellManager: MDUpsellManager,
    val dialog: ProgressDialog,
    val activity: Activity,
    val intent: Intent,
    val skuInfo: MDSKUInfo,
    val orderInfo: JSONObject
) : TemplateManager.FetchTemplateCallback {
    override fun onSuccess(skuInfo: MDSKUInfo, templateInfo: MDProductInfo) {
        DynamicPCUManager.getInstance().reset(true, true)
        MDUpsellManager.dismissDialog(upsellManager, dialog)
        // The stored skuInfo and orderInfo are passed; the SKU passed to onSuccess is ignored.
        upsellManager.startDynamicUpsellWithIntent(activity, intent, this.skuInfo, this.orderInfo)
    }

    override fun onError(skuInfo: MDSKUInfo, templateInfo: MDProductInfo, errorMessage: String) {
        MDUpsellManager.dismissDialog(upsellManager, dialog)
        // Unlike the cart callback, a failure here also leaves the current screen.
        MyDealStatusManager.myDealsBack(activity)
    }
}
