/*
 * Maps a grid index to a key by passing the item at that index to the dispatcher; an out-of-range
 * index throws.
 */
package com.zalrolix.swbusiness.components.categories.views

import com.zalrolix.swbusiness.data.ProductItem

internal class CategoryGridKeyLookup(
    private val dispatcher: CategoryLambdaDispatcher,
    private val items: List<ProductItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return dispatcher.invoke(item)
    }
}
