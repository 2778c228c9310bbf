/*
 * Renders a search result row showing the item's text and forwards row taps, with the tapped item,
 * to the optional click handler.
 */
package com.zalrolix.swbusiness.components.search.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.components.search.views.ItemClickHandler

class SearchResultItemProvider<T : SearchResultBean>(private val clickListener: ItemClickHandler<*>?) : BaseItemProvider<T>() {
    // Matches the SearchResultType ordinal returned by GIASearchResultAdapter
    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.swb_item_search_result_layout

    override fun convert(helper: BaseViewHolder, item: T) {
        // A null text leaves the TextView empty. A layout without keyTextView skips the step.
        helper.getViewOrNull<TextView>(R.id.keyTextView)?.text = item.text
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: T, position: Int) {
        super.onClick(helper, view, data, position)
        // The same item the row shows is passed on. With no handler, only the base handling runs.
        clickListener?.invoke(data)
    }
}
