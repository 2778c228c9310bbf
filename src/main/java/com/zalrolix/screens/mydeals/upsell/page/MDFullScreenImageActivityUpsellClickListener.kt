/*
 * Click handler for the upsell button that either launches the upsell activity at once or first
 * fetches the current product's template. The choice depends on the value from
 * UpsellInlineHelper.B() and the product's first SKU. Fetches finish through
 * MDFullScreenImageActivityTemplateCallback, which launches the upsell activity on success.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.view.View
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager

/**
 * Click listener that fetches the template for some upsell types
 * before launching the upsell screen.
 */
internal class MDFullScreenImageActivityUpsellClickListener(
    private val activity: MDFullScreenImageActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val pcuType = UpsellInlineHelper.B()
        val currentProduct = MDUpsellManager.getInstance().currentProduct
        val defaultSku = currentProduct.getFirstSku()
        // Without that value or a first SKU there is nothing to fetch with, so the upsell screen
        // opens directly.
        if (pcuType == null || defaultSku == null) {
            // Fallback - just launch upsell
            MDFullScreenImageActivity.launchUpsellActivity(activity)
            return
        }
        when (pcuType.ordinal) {
            // Only enum positions 17, 22, 23 and 26 show the loading dialog and fetch the template
            // first. Every other position launches immediately.
            17, 22, 23, 26 -> {
                // These upsell types need the template first
                val rect = MDFullScreenImageActivity.tshirtUsRect750
                activity.showLoadingDialog()
                val templateManager = TemplateManager.getInstance()
                val saveUpsellRectCallback = MDFullScreenImageActivityTemplateCallback(activity)
                templateManager.fetchTemplate(currentProduct, defaultSku, saveUpsellRectCallback)
            }
            else -> {
                MDFullScreenImageActivity.launchUpsellActivity(activity)
            }
        }
    }
}
