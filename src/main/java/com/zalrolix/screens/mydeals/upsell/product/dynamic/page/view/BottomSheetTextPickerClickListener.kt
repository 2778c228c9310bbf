/*
 * Click handler for a bottom-sheet text picker's two buttons. Mode 0 reports a dismiss; any other
 * mode reports the selected position and its adapter item, or reports a dismiss when no position
 * is selected.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.View

class BottomSheetTextPickerClickListener(
    private val content: BottomSheetTextPickerContent,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {// dismiss btn
                content.selectListener?.onDismiss?.invoke()
            }
            else -> { // done btn
                val position = content.selectPosition
                if (position == null) {
                    content.selectListener?.onDismiss?.invoke()
                } else {
                    // This requires adapter.items to be non-null and to hold a non-null item at
                    // the selected position.
                    content.selectListener?.onItemChanged?.invoke(position, content.adapter.items!![position]!!)
                }
            }
        }
    }
}
