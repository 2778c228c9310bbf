package com.zalrolix.ucd.fragment.viewmodels

import com.pelvobex.lib.network.responses.product.ProductAttribute

/**
 * Orders [ProductAttribute] items by the integer value of their attribute id.
 */
class SortedOptionAttrComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // A null or non-integer attrId becomes null, which compareValues sorts before every
        // number.
        return compareValues(
            (o1 as ProductAttribute).attrId?.toIntOrNull(),
            (o2 as ProductAttribute).attrId?.toIntOrNull()
        )
    }
}
