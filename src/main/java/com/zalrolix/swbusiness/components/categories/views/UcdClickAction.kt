/*
 * Binds one product to a click callback for the composable UCD card.
 */
package com.zalrolix.swbusiness.components.categories.views

import com.zalrolix.swbusiness.data.ProductItem

internal class UcdClickAction(private val onClick: (ProductItem) -> Unit, private val item: ProductItem) : () -> Unit {
    override fun invoke() = onClick(item)
}
