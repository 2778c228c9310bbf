/*
 * Finds the theme's overlay URL for a fragment's sku, and keeps one shared dialog reference.
 */
package com.zalrolix.screens.mydeals.upsell.product.iseeme

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optStringMap
import com.zalrolix.views.AddAnotherDialog

import org.json.JSONObject

object ISeeMeGiftBoxUtil {
    @JvmStatic
    fun getOverlayUrl(theme: JSONObject?, fragment: DynamicFragment): String? {
        val targetSkus = theme?.optStringMap("target_skus") ?: emptyMap()
        val revertTargetSkus = revertStringMap(targetSkus)
        val key = fragment.sku
        // A sku found among the target_skus values is replaced by its key; any other sku is used
        // as it is.
        val target = revertTargetSkus[key] ?: key
        return theme?.optJSONObject("overlay_url")?.optString(target)
    }

    @JvmField
    var dialog: AddAnotherDialog? = null
}
