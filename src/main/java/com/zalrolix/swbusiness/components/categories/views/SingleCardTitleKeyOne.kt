/*
 * Returns a null key for every index without reading the index.
 */
package com.zalrolix.swbusiness.components.categories.views

internal class SingleCardTitleKeyOne : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return null
    }
}
