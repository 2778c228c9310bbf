/*
 * Records which products the user has seen in the My Deals list. On each scroll it walks the
 * visible adapter positions and maps each tracked row to its product in the activity's items. It
 * then stores a TrackModel holding the first-seen time in the activity's trackedItems, keyed by
 * the product's first SKU.
 */
package com.zalrolix.screens.mydeals.list

import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.screens.mydeals.upsell.MDProductFactory

class MyDealsScrollListener(private val activity: MyDealsListActivity) : RecyclerView.OnScrollListener() {
    /**
     * Changes in scroll state are ignored; only actual movement triggers tracking.
     */
    override fun onScrollStateChanged(v: RecyclerView, newState: Int) {}

    override fun onScrolled(v: RecyclerView, dx: Int, dy: Int) {
        activity.run {
            val trackedItems = trackedItems
            val layoutManager = layoutManager
            layoutManager?.run {
                // Remember when each visible product was first shown
                var index = findFirstVisibleItemPosition()
                val lastIndex = findLastVisibleItemPosition()
                while (index <= lastIndex) {
                    // Only view types 1 and 4 are tracked. Their adapter position goes through
                    // getRealPosition, and indexes outside items are skipped.
                    if (adapter?.getItemViewType(index) == 1 || adapter?.getItemViewType(index) == 4) {
                        val dataIndex = getRealPosition(index)
                        val items = items
                        if (items != null && (items.size > 0) && (dataIndex in items.indices)) {
                            val product = items[dataIndex] as MDProductFactory.MDProductInfo
                            val sku = product.skus!![0].sku
                            // An existing entry is never overwritten, so a product scrolled away
                            // and back keeps its first timestamp; for example, a SKU seen at 1000
                            // ms and again at 5000 ms stays at 1000.
                            if (trackedItems[sku] == null) {
                                val currentTime = System.currentTimeMillis()
                                val track = MyDealsListActivity.TrackModel()
                                track.product = product
                                track.timestamp = currentTime
                                trackedItems[sku!!] = track
                            }
                        }
                    }
                    index++
                }
            }
        }
    }
}
