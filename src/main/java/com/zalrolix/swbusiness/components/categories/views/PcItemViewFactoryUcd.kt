/*
 * Creates the classic PC product item view for UCD items in the list layout and passes in the
 * item-action callback.
 */
package com.zalrolix.swbusiness.components.categories.views

import android.content.Context
import com.zalrolix.swbusiness.data.ProductItem

internal class PcItemViewFactoryUcd(private val onItemAction: (ProductItem) -> Unit) : (Context) -> PurePCProductItemView {
    override fun invoke(context: Context) = PurePCProductItemView(context, onItemAction)
}
