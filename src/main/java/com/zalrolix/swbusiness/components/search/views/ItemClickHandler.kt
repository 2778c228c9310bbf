/*
 * Routes a clicked list item to the view it was built for. A SearchView gets the value as a chosen
 * suggestion. A SearchResultView passes the bean's text to its listener and then saves it as a
 * recent search.
 */
package com.zalrolix.swbusiness.components.search.views

import android.view.ViewGroup
import com.zalrolix.swbusiness.components.search.adapter.SearchResultBean
import com.zalrolix.swbusiness.components.search.manager.SearchManager

// Item click callback: a suggestion string for SearchView, a result bean for SearchResultView
class ItemClickHandler<T>(private val target: T) : (Any?) -> Unit
where T : ViewGroup {
    override fun invoke(clicked: Any?) {
        when(target) {
            is SearchView -> target.onSuggestionSelected(clicked as String)
            is SearchResultView -> {
                val item = clicked as SearchResultBean
                val onItemClickListener = target.onItemClickListener
                // A null text returns at once, so neither the listener runs nor the search is
                // saved.
                onItemClickListener?.invoke(item.text?:return)
                SearchManager.saveRecentSearch(item.text ?: return)
            }
        }

    }
}
