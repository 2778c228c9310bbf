/*
 * Holds one gift bag entry and compares by value over all four fields: quantity, item id, optional
 * product design and optional primary item id. hashCode folds the same fields with the multiplier
 * 31, and a null field adds 0, so equal items always hash alike.
 */
package com.zalrolix.ucd.fragment.carousel

import com.pelvobex.lib.network.responses.product.ProductDesign

class GiftBagItem(
    val qty: Int,
    val itemId: String,
    val productDesign: ProductDesign?,
    val primaryItemId: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GiftBagItem) return false

        if (qty != other.qty) return false
        if (itemId != other.itemId) return false
        if (productDesign != other.productDesign) return false
        if (primaryItemId != other.primaryItemId) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, qty 2 with both nullable fields null gives ((2*31 + itemId hash)*31 + 0)*31
        // + 0.
        var result = qty
        result = 31 * result + itemId.hashCode()
        result = 31 * result + (productDesign?.hashCode() ?: 0)
        result = 31 * result + (primaryItemId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GiftBagItem(qty=$qty, itemId=$itemId, productDesign=$productDesign, primaryItemId=$primaryItemId)"
    }
}
