/*
 * Renders a section title row in the search list, showing the item's text and taking no clicks.
 */
package com.zalrolix.swbusiness.components.search.adapter

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R

class SearchResultItemTitleProvider<T : SearchResultBean> : BaseItemProvider<T>() {
    // Matches the SearchResultType ordinal returned by GIASearchResultAdapter
    override val itemViewType: Int
        get() = 0

    override val layoutId: Int
        get() = R.layout.swb_item_search_title_layout

    override fun convert(helper: BaseViewHolder, item: T) {
        // A null text leaves the title empty.
        helper.getViewOrNull<TextView>(R.id.keyTextView)?.text = item.text
    }
}
