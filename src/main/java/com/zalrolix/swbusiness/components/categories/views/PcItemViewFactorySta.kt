/*
 * Creates the classic PC product item view for non-UCD items and passes in the item-action
 * callback at construction.
 */
package com.zalrolix.swbusiness.components.categories.views

import android.content.Context
import com.zalrolix.swbusiness.data.ProductItem

internal class PcItemViewFactorySta(private val onItemAction: (ProductItem) -> Unit) : (Context) -> PurePCProductItemView {
    override fun invoke(context: Context) = PurePCProductItemView(context, onItemAction)
}
