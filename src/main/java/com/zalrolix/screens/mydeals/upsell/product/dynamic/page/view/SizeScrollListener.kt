/*
 * When a scroll comes to rest, it takes the item the snap helper settled on and stores its index
 * in the fragment's selectedIndex. It turns adapter positions into list indexes by taking them
 * modulo sizeList.size, e.g. position 1003 with 4 items gives index 3.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class SizeScrollListener(
    private val helper: LinearSnapHelper,
    private val layoutManager: LinearLayoutManager,
    private val fragment: SizePickerDialogFragment
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val snapView = helper.findSnapView(layoutManager)
            snapView?.let {
                val snap = layoutManager.getPosition(it)
                val index = snap % fragment.sizeList.size
                if (fragment.selectedIndex != index) {
                    fragment.selectedIndex = index
                }
            }
        }
    }
}
