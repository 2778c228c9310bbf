/*
 * Multi-type list adapter that picks each row's item provider from the item's SearchResultType
 * ordinal, with load-more support.
 */
package com.zalrolix.swbusiness.components.search.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class GIASearchResultAdapter<T : SearchResultBean> : BaseProviderMultiAdapter<T>(), LoadMoreModule {
    override fun getItemType(data: List<T>, position: Int): Int {
        return data[position].type.ordinal
    }
}
