/*
 * Update step that rebinds the classic view to the captured non-UCD product.
 */
package com.zalrolix.swbusiness.components.categories.views

import com.zalrolix.swbusiness.data.ProductItem

internal class ProductBindActionSta(private val item: ProductItem) : (PurePCProductItemView) -> Unit {
    override fun invoke(view: PurePCProductItemView) = view.bindItem(item)
}
