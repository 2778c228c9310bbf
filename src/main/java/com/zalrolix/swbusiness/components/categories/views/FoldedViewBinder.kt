/*
 * Binds a product's picture URL, overlay style and name to a UcdFoldedView, so one instance can be
 * reused as the update step for that view.
 */
package com.zalrolix.swbusiness.components.categories.views

import com.zalrolix.swbusiness.data.FoldedOverlayInfo
import com.zalrolix.swbusiness.data.ProductItem
import java.lang.ref.WeakReference

class FoldedViewBinder(
    private val item: ProductItem,
    private val styleInfo: FoldedOverlayInfo
) : (UcdFoldedView) -> Unit {
    override fun invoke(view: UcdFoldedView) {
        view.bind(
            item.pictureUrl,
            styleInfo,
            WeakReference(null),
            item.name
        )
    }
}
