/*
 * Adjusts a SizeAndQuantityView's layout once, after a global layout pass of its root view. Mode 0
 * hides the quantity control and the divider and stretches the size item to full width. Mode 1
 * hides the size control and the divider and stretches the quantity square. Any other mode re-runs
 * bindInfo with the view's current info. Each branch then unregisters view.layoutListener so the
 * work is not repeated on later passes.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

class SizeAndQuantityLayoutListener(private val view: SizeAndQuantityView, private val mode: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (mode) {
            0 -> { // size only
                val binding = view.binding
                binding.qty.visibility = View.GONE
                binding.sizeQtyDivider.visibility = View.GONE
                // The cast requires the parent to be a LinearLayout. The margins are zeroed so
                // that MATCH_PARENT fills the whole row.
                val params = view.itemLayout.layoutParams as LinearLayout.LayoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.leftMargin = 0
                params.rightMargin = 0
                binding.rootView.updateViewLayout(view.itemLayout, params)
                // This stops later calls only if view.layoutListener is this same listener
                // instance.
                view.binding.rootView.viewTreeObserver.removeOnGlobalLayoutListener(view.layoutListener)
            }
            1 -> { // quantity only
                val binding = view.binding
                binding.size.visibility = View.GONE
                binding.sizeQtyDivider.visibility = View.GONE
                val params = view.qtySquare.layoutParams as LinearLayout.LayoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.leftMargin = 0
                params.rightMargin = 0
                binding.rootView.updateViewLayout(view.qtySquare, params)
                view.binding.rootView.viewTreeObserver.removeOnGlobalLayoutListener(view.layoutListener)
            }
            else -> {
                view.bindInfo(view.info)
                view.binding.rootView.viewTreeObserver.removeOnGlobalLayoutListener(view.layoutListener)
            }
        }
    }
}
