package com.zalrolix.screens.mydeals.upsell.menu.captionmenu

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextAdapter
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem

/**
 * A tapped sentiment becomes the only selected row of the list, is remembered as the list's
 * selectPosition and is handed to the list's selectListener.
 */
class SentimentItemSelectListener(val listView: MDSentimentListView) : SheetTextAdapter.OnItemSelectChangeListener {
    override fun onItemSelected(position: Int, item: SheetTextItem?) {
        listView.adapter.items?.forEachIndexed { index, it -> it.selected = index == position }
        listView.adapter.notifyDataSetChanged()
        listView.selectPosition = position
        if (item != null) {
            listView.selectListener?.callback?.invoke(position, item)
        }
    }
}
