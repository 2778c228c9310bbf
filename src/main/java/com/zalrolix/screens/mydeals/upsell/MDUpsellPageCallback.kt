/*
 * Fetch-template callback that opens MDUpsellActivity once the template is available, passing the
 * order as a JSON string, the shipping method and the upsell type as extras. On failure it
 * dismisses the dialog and shows a retry dialog. That dialog's MDUpsellRetryCallback rebuilds an
 * equivalent callback from this one's fields and fetches the template again.
 */
package com.zalrolix.screens.mydeals.upsell

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDProductInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity
import org.json.JSONObject

class MDUpsellPageCallback(
    val upsellManager: MDUpsellManager,
    val upsellType: MD_UPSELL_TYPE,
    val activity: Activity,
    val orderInfo: JSONObject,
    val shippingMethod: String,
    val dialog: ProgressDialog
) : TemplateManager.FetchTemplateCallback {
    override fun onSuccess(skuInfo: MDSKUInfo, templateInfo: MDProductInfo) {
        val intent = Intent(activity, MDUpsellActivity::class.java)
        intent.putExtra("orderInfo", orderInfo.toString())
        intent.putExtra("ShippingMethod", shippingMethod)
        intent.putExtra("INTENT_PARAM_PRODUCT", upsellType)
        intent.addCategory("android.intent.category.DEFAULT")
        activity.startActivity(intent)
        activity.overrideTransitionOpen(
            R.anim.fade_in_short,
            R.anim.no_animation
        )
        // The loading dialog is dismissed only after the activity has been started and the
        // transition has been applied.
        MDUpsellManager.dismissDialog(upsellManager, dialog)
    }

    override fun onError(skuInfo: MDSKUInfo, templateInfo: MDProductInfo, errorMessage: String) {
        MDUpsellManager.dismissDialog(upsellManager, dialog)
        // templateInfo is handed on so a retry fetches the same product again.
        TemplateManager.showRetryDialog(activity, errorMessage, MDUpsellRetryCallback(this, templateInfo))
    }
}
