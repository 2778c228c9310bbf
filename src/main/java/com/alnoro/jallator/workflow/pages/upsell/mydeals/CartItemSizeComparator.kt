package com.alnoro.jallator.workflow.pages.upsell.mydeals

import com.alnoro.jallator.Cart
import com.alnoro.jallator.SizeTypesHelper

/**
 * Puts items with a large print size before the rest. Items within each group compare equal, so a
 * stable sort keeps their existing order.
 */
class CartItemSizeComparator : Comparator<Cart.CartItem> {
    /**
     * Move big item size front.
     *
     * @param lhs CartItem
     * @param rhs CartItem
     *
     * @return int -1 if only lhs has a big print size;<br></br>
     * 1 if only rhs has a big print size;<br></br>
     * 0 other
     */
    override fun compare(lhs: Cart.CartItem, rhs: Cart.CartItem): Int {
        val finishMap1 = lhs.finishMap
        val finishMap2 = rhs.finishMap
        // An item is large when its finish map has more than one entry or lacks the 4x6 key; a
        // null map is never large. E.g. {4x6} is not large, but {4x6, 5x7} is.
        val hasLargePrintSize1 = finishMap1 != null && (finishMap1.size > 1 || !finishMap1.containsKey(SizeTypesHelper.get4x6SizeMainKey()))
        val hasLargePrintSize2 = finishMap2 != null && (finishMap2.size > 1 || !finishMap2.containsKey(SizeTypesHelper.get4x6SizeMainKey()))
        if (hasLargePrintSize1 && hasLargePrintSize2) {
            return 0
        } else if (hasLargePrintSize1) {
            return -1
        } else if (hasLargePrintSize2) {
            return 1
        }
        return 0
    }
}
