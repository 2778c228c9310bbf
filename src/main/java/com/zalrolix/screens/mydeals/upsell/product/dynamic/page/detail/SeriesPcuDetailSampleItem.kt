/*
 * An immutable holder for one sample image URL, compared by value.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

data class SeriesPcuDetailSampleItem(
    val sampleUrl: String
) {
    companion object
}
