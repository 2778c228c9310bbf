/*
 * Composable wrapper around an optional per-product slot; when the slot is null, it emits nothing
 * for the item.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.runtime.Composable
import com.zalrolix.swbusiness.data.ProductItem

internal class CategoryProductContentSlot(private val content: @Composable ((ProductItem) -> Unit)?) {
    @Composable operator fun invoke(item: ProductItem) {
        content?.invoke(item)
    }
}
