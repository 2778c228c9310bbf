/*
 * Reads the style item at the index, so a bad index throws, then returns null.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

internal class AIFilterItemsIndexedGet(
    private val items: List<AIFilterStyleItem>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items.get(index)

        return null
    }

}
