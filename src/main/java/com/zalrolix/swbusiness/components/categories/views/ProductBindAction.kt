/*
 * Update step for the classic view that rebinds it to the captured UCD product.
 */
package com.zalrolix.swbusiness.components.categories.views

import com.zalrolix.swbusiness.data.ProductItem

internal class ProductBindAction(private val item: ProductItem) : (PurePCProductItemView) -> Unit {
    override fun invoke(view: PurePCProductItemView) = view.bindItem(item)
}
