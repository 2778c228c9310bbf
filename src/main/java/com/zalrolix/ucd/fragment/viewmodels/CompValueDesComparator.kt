package com.zalrolix.ucd.fragment.viewmodels

import com.pelvobex.lib.network.responses.product.TierDiscountRange

/**
 * Orders [TierDiscountRange] items by their minimum quantity.
 */
class CompValueDesComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Ascending by minQty. Items that are not TierDiscountRange throw ClassCastException.
        return compareValues((o1 as TierDiscountRange).minQty, (o2 as TierDiscountRange).minQty)
    }
}
