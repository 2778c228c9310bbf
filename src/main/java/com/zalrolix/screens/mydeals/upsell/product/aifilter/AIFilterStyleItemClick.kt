/*
 * A no-argument click callback that passes its fixed index to the selection callback.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

internal class AIFilterStyleItemClick(
    private val onSelect: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {

    override fun invoke() {
        onSelect(index)
    }

}
