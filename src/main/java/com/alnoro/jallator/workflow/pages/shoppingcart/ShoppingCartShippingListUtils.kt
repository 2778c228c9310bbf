/*
 * Binds shipping options to a RecyclerView, creating and configuring the adapter on the first call
 * and replacing its items on later calls. It then shows either the list or the no-result views,
 * depending on whether data is empty.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.utils.toVisibility

object ShoppingCartShippingListUtils {
    @JvmStatic
    fun bindData(
        shippingList: RecyclerView?,
        data: List<*>,
        shippingNoResult: View?,
        shippingNoResultDiv: View?,
        marginLeft: Int
    ) {
        // The unchecked casts below assume data holds only ShippingListItem elements. A wrong
        // element type fails later, when the adapter reads an item.
        when (val adapter = shippingList?.adapter) {
            null -> {
                shippingList?.isNestedScrollingEnabled = false
                shippingList?.run {
                    // Auto-measure together with the disabled nested scrolling lets the list take
                    // the height of its contents inside a scrolling parent.
                    layoutManager = object : LinearLayoutManager(context) {
                        override fun isAutoMeasureEnabled(): Boolean {
                            return true
                        }
                    }
                }
                shippingList?.adapter = ShippingListAdapter(data as List<ShippingListItem>, marginLeft)
            }
            else -> {
                (adapter as? ShippingListAdapter)?.apply {
                    this.items = data as List<ShippingListItem>
                    notifyDataSetChanged()
                }
            }
        }
        shippingList?.visibility = (data.isNotEmpty().toVisibility())
        shippingNoResult?.visibility = (data.isEmpty().toVisibility())
        // The divider mirrors the no-result view. If that view is null, 0 is used, which equals
        // View.VISIBLE.
        shippingNoResultDiv?.visibility = shippingNoResult?.visibility ?: 0
    }
}
