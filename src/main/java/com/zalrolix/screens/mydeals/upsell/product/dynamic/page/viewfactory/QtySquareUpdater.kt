package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtySquare

/**
 * Pushes an observed value into a [QtySquare]: modes 1 and 2 set the quantity,
 * the others the enabled state.
 */
class QtySquareUpdater(val mode: Int, val square: QtySquare): (Any?) -> Unit{
    /**
     * The value must match the mode's type, Boolean for enabled modes and Int for modes 1 and 2;
     * null or another type throws on the cast.
     */
    override fun invoke(enabled: Any?) {
        when(mode) {
            0 -> square.isEnabled = enabled as Boolean
            1 -> square.setQuantity(enabled as Int)
            2 -> square.setQuantity(enabled as Int)
            else -> square.isEnabled = enabled as Boolean
        }
    }
}
