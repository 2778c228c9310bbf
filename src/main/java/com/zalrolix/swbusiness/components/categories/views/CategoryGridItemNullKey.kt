/*
 * Index lookup that returns null for every index, though an index outside items still throws.
 */
package com.zalrolix.swbusiness.components.categories.views

import com.zalrolix.swbusiness.data.ProductItem

internal class CategoryGridItemNullKey(private val items: List<ProductItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
