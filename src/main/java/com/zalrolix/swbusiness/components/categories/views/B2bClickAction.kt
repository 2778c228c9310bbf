/*
 * Binds one product to a click callback, giving the B2B card a no-argument click handler.
 */
package com.zalrolix.swbusiness.components.categories.views

import com.zalrolix.swbusiness.data.ProductItem

internal class B2bClickAction(private val onClick: (ProductItem) -> Unit, private val item: ProductItem) : () -> Unit {
    override fun invoke() = onClick(item)
}
