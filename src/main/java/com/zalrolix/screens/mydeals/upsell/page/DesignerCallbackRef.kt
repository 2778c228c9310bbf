package com.zalrolix.screens.mydeals.upsell.page

/**
 * Exposes the designer completion callback.
 */
internal fun MDUUCDActivity.getDesignerCallback(): (List<*>) -> Unit {
    // Each call builds a new lambda passing the designer result through unchanged.
    return { result -> handleDesignerCallback(result) }
}
