/*
 * Wraps handleDesignerCallback in a lambda; jumpToDesigner sets it as the designer's result
 * callback.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.zalrolix.ucd.fragment.carousel.GiftBagItem

/**
 * Exposes the designer completion callback.
 */
internal fun MDUUCDActivity.getDesignerCallback(): (List<GiftBagItem>?) -> Unit {
    return { result -> handleDesignerCallback(result) }
}
