package com.zalrolix.ucd.fragment.carousel

import com.pelvobex.lib.network.responses.product.ProductDesign
import kotlin.jvm.internal.Ref

/**
 * Called with each entry of the designer's item map (item id, design): an item that the gift bag's items don't hold
 * is not finished, and clears allFinished.
 */
class GiftBagItemMatcher(
    private val items: List<GiftBagItem>,
    private val kind: Int,
    private val allFinished: Ref.BooleanRef,
    private val fragment: MDDesignerFragment
) : (String, ProductDesign) -> Unit {
    override fun invoke(itemId: String, design: ProductDesign) {
        if (items.none { it.itemId == itemId && it.qty >= kind }) allFinished.element = false
    }
}
