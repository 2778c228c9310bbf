/*
 * Fetch-template callback that, once a template has loaded, resets the dynamic PCU state, closes
 * the loading dialog and records sourceId as the manager's pending source. It then opens the
 * upsell either from the order (cart flow) or through the dynamic flow, and finishes the calling
 * activity if asked. On error it only dismisses the dialog.
 */
package com.zalrolix.screens.mydeals.upsell

import android.app.Activity
import android.app.ProgressDialog
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDProductInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import org.json.JSONObject

class MDUpsellCartCallback(
    val upsellManager: MDUpsellManager,
    val dialog: ProgressDialog,
    val sourceId: String,
    val useCartFlow: Boolean,
    val activity: Activity,
    val orderInfo: JSONObject,
    val shippingMethod: String,
    val skuInfo: MDSKUInfo,
    val finishActivity: Boolean
) : TemplateManager.FetchTemplateCallback {
    override fun onSuccess(skuInfo: MDSKUInfo, templateInfo: MDProductInfo) {
        DynamicPCUManager.getInstance().reset(true, true)
        MDUpsellManager.dismissDialog(upsellManager, dialog)
        MDUpsellManager.getInstance().pendingSource = sourceId
        if (useCartFlow) {
            MDUpsellManager.startUpsellTemplateWithOrder(activity, orderInfo, shippingMethod)
        } else {
            // Passes the skuInfo given to the constructor; the SKU passed to onSuccess is not
            // used.
            upsellManager.startDynamicUpsell(activity, this.skuInfo, orderInfo)
        }
        if (finishActivity) {
            activity.finish()
        }
    }

    /**
     * The dialog is closed but no upsell is started and the activity is not finished.
     */
    override fun onError(skuInfo: MDSKUInfo, templateInfo: MDProductInfo, errorMessage: String) {
        MDUpsellManager.dismissDialog(upsellManager, dialog)
    }
}
