/*
 * Relays an adapter selection to an MDSentimentListView: it stores the chosen position on the view
 * and notifies the view's callback, if one is set.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextAdapter
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem

class InitListener(private val view: MDSentimentListView) : SheetTextAdapter.OnItemSelectChangeListener {
    override fun onItemSelected(position: Int, item: SheetTextItem?) {
        this.view.selectPosition = position
        // The item is read from the adapter's list at the stored position, not taken from the item
        // argument.
        this.view.selectListener?.callback?.invoke(this.view.selectPosition!!, this.view.adapter.items!![this.view.selectPosition!!])
    }
}
