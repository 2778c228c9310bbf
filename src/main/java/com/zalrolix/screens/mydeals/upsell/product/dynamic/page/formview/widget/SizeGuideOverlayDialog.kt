/*
 * Opens an overlay dialog whose server URL is the selector's size guide URL, from its JSON or the
 * default chart.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.views.OverlayDialog

class SizeGuideOverlayDialog(
    private val selectorView: ColorSizeSelectorView,
    activity: MDUpsellTemplateActivity
) : OverlayDialog(activity, 0) {

    override fun getServerUrl() = selectorView.getSizeOverlayUrl()
}
