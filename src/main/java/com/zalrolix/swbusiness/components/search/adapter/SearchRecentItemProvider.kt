/*
 * Renders a recent-search row with its text and a delete icon that removes the row from the owning
 * adapter. Tapping the row passes the item to the optional click handler.
 */
package com.zalrolix.swbusiness.components.search.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.components.search.views.ItemClickHandler

class SearchRecentItemProvider<T : SearchResultBean>(private val clickListener: ItemClickHandler<*>?) : BaseItemProvider<T>() {
    // Matches the SearchResultType ordinal returned by GIASearchResultAdapter
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.swb_item_search_recent_layout

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.getViewOrNull<TextView>(R.id.keyTextView)?.let {
            it.text = item.text
        }
        // Removes this recent search entry from the list
        helper.getViewOrNull<ImageView>(R.id.deleteImageView)?.setOnClickListener {
            // Does nothing if the provider is not attached to an adapter. Equality of the data
            // class compares text and type, so a matching entry is removed.
            getAdapter()?.remove(item)
        }
    }

    /**
     * The base handling runs first, then the handler. A null handler means the tap has no extra
     * effect.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: T, position: Int) {
        super.onClick(helper, view, data, position)
        clickListener?.invoke(data)
    }
}
