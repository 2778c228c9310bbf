/*
 * Maps any index to no key by always throwing NullPointerException.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

internal class AIFilterItemsIndexedFallback : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        throw NullPointerException()
    }

}
