package com.zalrolix.ucd.view

// Passes the color item, or a copy of it marked as custom, to the callback depending on mode
class ColorItemAction(
    private val callback: (ColorItem) -> Unit,
    private val colorItem: ColorItem,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> callback(colorItem)
            // Modes 1 and 3 mark the copy as custom. Modes 0 and 2, and any other mode, pass the
            // item unchanged.
            1 -> callback(colorItem.copy(isCustom = true))
            2 -> callback(colorItem)
            3 -> callback(colorItem.copy(isCustom = true))
            else -> callback(colorItem)
        }
    }
}
