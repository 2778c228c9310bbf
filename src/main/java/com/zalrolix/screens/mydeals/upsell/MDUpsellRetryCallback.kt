/*
 * Retry handler for MDUpsellPageCallback's retry dialog. onRetry copies the parent's manager,
 * activity, type, order and shipping method into a new page callback that owns a newly shown
 * loading dialog, then fetches the template again for the stored product. Cancelling does nothing.
 */
package com.zalrolix.screens.mydeals.upsell

import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDProductInfo
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager

class MDUpsellRetryCallback : TemplateManager.RetryCallback {
    val parent: MDUpsellPageCallback
    val productInfo: MDProductInfo

    constructor(parent: MDUpsellPageCallback, productInfo: MDProductInfo) {
        this.parent = parent
        this.productInfo = productInfo
    }

    override fun onRetry() {
        val upsellManager = parent.upsellManager
        val activity = parent.activity
        val upsellType = parent.upsellType
        val orderInfo = parent.orderInfo
        val shippingMethod = parent.shippingMethod
        val callback = MDUpsellPageCallback(
            upsellManager,
            upsellType,
            activity,
            orderInfo,
            shippingMethod,
            MDUpsellManager.showLoadingDialog(activity)
        )
        // The product must have a first SKU; if it does not, the !! throws.
        TemplateManager.getInstance().fetchTemplate(productInfo, productInfo.getFirstSku()!!, callback)
    }

    override fun onCancel() {}
}
