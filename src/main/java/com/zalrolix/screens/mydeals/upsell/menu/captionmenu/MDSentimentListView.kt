/*
 * A frame layout that lists sentiment items through a SheetTextAdapter. binding and adapter are
 * lateinit and must be assigned before use. A selection is kept in selectPosition and reported
 * through selectListener's callback.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu

import android.content.Context
import android.widget.FrameLayout
import com.zalrolix.mydeaslib.databinding.MdLayoutSentimentListBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextAdapter
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem

class MDSentimentListView(context: Context) : FrameLayout(context) {
    lateinit var binding : MdLayoutSentimentListBinding
    lateinit var adapter : SheetTextAdapter
    var selectPosition : Int? = null
    var selectListener: SelectListener? = null

    class SelectListener {
        var callback: ((Int, SheetTextItem) -> Unit)? = null
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setData(datas: List<SheetTextItem>) {
        adapter.items = datas
        adapter.notifyDataSetChanged()
    }

}
