/*
 * Binds search-result product items through a quick adapter with load-more support, rendering each
 * item as Compose content inside the row's ComposeView. Padding alternates by position parity.
 */
package com.zalrolix.swbusiness.components.searchresult.adapter

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.components.searchresult.screens.SearchResultsClickHandler
import com.zalrolix.swbusiness.data.ProductItem

import app.search.adapter.ComposeContentLambda

class SearchItemAdapter(val keyword: String) :
    BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.swb_item_search_result_view), LoadMoreModule {

    /**
     * Stays null until a caller assigns it.
     */
    var listener: SearchResultsClickHandler? = null

    override fun convert(holder: BaseViewHolder, item: ProductItem) {

        // Even positions get 5dp of end padding and odd positions 5dp of start padding, so items 0
        // and 1 have their gap on facing sides.
        val modifier =
            if (getItemPosition(item) % 2 == 0) {
                Modifier.padding(start = 0.dp, top = 5.dp, end = 5.dp, bottom = 0.dp)
            } else {
                Modifier.padding(start = 5.dp, top = 5.dp, end = 0.dp, bottom = 0.dp)
            }
        holder.getView<ComposeView>(R.id.cv_search_item).apply {
            // setContent is called on every bind, replacing whatever the recycled view showed
            // before.
            setContent {
                ComposeContentLambda(modifier, item, this@SearchItemAdapter)
            }
        }
    }

}
