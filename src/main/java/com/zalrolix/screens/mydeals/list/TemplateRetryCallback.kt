/*
 * Retry-dialog callback created by MyDealsFetchTemplateCallback.onError. Retry asks the same
 * activity to load the same SKU and product again. Cancel does nothing, so the click guard stays
 * cleared, as onError left it.
 */
package com.zalrolix.screens.mydeals.list

import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager

internal class TemplateRetryCallback(private val outer: MyDealsFetchTemplateCallback,
                                     private val skuInfo: MDProductFactory.MDSKUInfo,
                                     private val productInfo: MDProductFactory.MDProductInfo) : TemplateManager.RetryCallback {
    override fun onRetry() {
        outer.activity.loadTemplateAndOpen(skuInfo, productInfo)
    }

    override fun onCancel() {
        // noop
    }
}
