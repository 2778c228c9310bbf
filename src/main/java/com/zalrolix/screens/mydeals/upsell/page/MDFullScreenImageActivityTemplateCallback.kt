/*
 * Completion handler for template fetches started from this screen. Both outcomes first dismiss
 * the loading dialog. Success launches the upsell activity. An error passes the message and a
 * retry callback holding the failed SKU and product to the template manager's retry dialog, which
 * can start another fetch.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager

/**
 * Callback for template fetch operations.
 */
internal class MDFullScreenImageActivityTemplateCallback(
    val activity: MDFullScreenImageActivity
) : TemplateManager.FetchTemplateCallback {

    override fun onSuccess(sku: MDProductFactory.MDSKUInfo, productInfo: MDProductFactory.MDProductInfo) {
        MDFullScreenImageActivity.dismissLoadingDialog(activity)
        MDFullScreenImageActivity.launchUpsellActivity(activity)
    }

    override fun onError(sku: MDProductFactory.MDSKUInfo, productInfo: MDProductFactory.MDProductInfo, errorMsg: String) {
        MDFullScreenImageActivity.dismissLoadingDialog(activity)
        TemplateManager.getInstance()
        val saveUpsellRectCallback = MDFullScreenImageActivityRetryCallback(this, sku, productInfo)
        TemplateManager.showRetryDialog(activity, errorMsg, saveUpsellRectCallback)
    }
}
