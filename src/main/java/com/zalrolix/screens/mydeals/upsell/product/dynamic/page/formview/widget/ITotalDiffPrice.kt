/*
 * Implemented by whatever should receive a total price difference as a Float.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

interface ITotalDiffPrice {
    fun setTotalDiffPrice(price: Float)
}
