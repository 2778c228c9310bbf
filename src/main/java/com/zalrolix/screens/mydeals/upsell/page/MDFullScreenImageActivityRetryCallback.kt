/*
 * Retry handler for a failed template fetch. onRetry reopens the loading dialog and fetches the
 * same product and SKU again with a new template callback, so another failure brings the retry
 * dialog back. onCancel does nothing.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager

/**
 * Retry callback for template fetch failures.
 */
internal class MDFullScreenImageActivityRetryCallback(
    private val outer: MDFullScreenImageActivityTemplateCallback,
    private val skuInfo: MDProductFactory.MDSKUInfo,
    private val productInfo: MDProductFactory.MDProductInfo
) : TemplateManager.RetryCallback {

    override fun onRetry() {
        val activity = outer.activity
        val rect = MDFullScreenImageActivity.tshirtUsRect750
        activity.showLoadingDialog()
        val templateManager = TemplateManager.getInstance()
        val saveUpsellRectCallback2 = MDFullScreenImageActivityTemplateCallback(activity)
        templateManager.fetchTemplate(productInfo, skuInfo, saveUpsellRectCallback2)
    }

    override fun onCancel() {
        // User cancelled the retry, do nothing
    }
}
