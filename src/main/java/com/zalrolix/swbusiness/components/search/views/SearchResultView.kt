/*
 * Shows a list in a RecyclerView through a multi-type adapter with providers for a title row,
 * recent-search rows and suggestion rows. showResults fills the adapter either with given
 * suggestions or with cached recent searches. It relies on initView having created the adapter,
 * which each constructor does. Both row providers get one ItemClickHandler bound to this view.
 */
package com.zalrolix.swbusiness.components.search.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.components.search.adapter.GIASearchResultAdapter
import com.zalrolix.swbusiness.components.search.adapter.SearchRecentItemProvider
import com.zalrolix.swbusiness.components.search.adapter.SearchResultBean
import com.zalrolix.swbusiness.components.search.adapter.SearchResultItemProvider
import com.zalrolix.swbusiness.components.search.adapter.SearchResultItemTitleProvider
import com.zalrolix.swbusiness.components.search.adapter.SearchResultType
import com.zalrolix.swbusiness.components.search.manager.SearchManager

open class SearchResultView : ConstraintLayout {
    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Assigned in initView, which both constructors call, so it is set before showResults can run.
     */
    private lateinit var mGIASearchResultAdapter: GIASearchResultAdapter<SearchResultBean>

    open val layout: Int = R.layout.swb_search_result_layout

    /**
     * Replaced by showResults on every call, even with null; ItemClickHandler calls it with the
     * clicked bean's text.
     */
    var onItemClickListener: ((keyWord: String) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }


    private fun getRecentSearches(): List<SearchResultBean> {
        val recentSearches: MutableList<SearchResultBean>
        // With no cached list the result is empty and no title is added; cached [a, b] becomes
        // [title, a, b].
        recentSearches = (SearchManager.getCachedList()?.map {
            SearchResultBean(it, SearchResultType.ITEM_RECENT)
        } ?: emptyList()).toMutableList()

        // Header row above the recent searches
        if (recentSearches.isNotEmpty()) {
            recentSearches.add(DEFAULT_POSITION, SearchResultBean("Recent Searches", SearchResultType.TITLE))
        }
        return recentSearches
    }

    // Shows the suggestions, or the recent searches when there are none
    fun showResults(items: ArrayList<String>?, itemClickListener: ItemClickHandler<*>?) {
        items.run {
            when {
                // Null or empty input falls back to recent searches, which may themselves be an
                // empty list.
                isNullOrEmpty() -> {
                    mGIASearchResultAdapter.setList(getRecentSearches())
                }

                else -> {
                    // Each string becomes an ITEM_SEARCH bean in the given order, with no title
                    // row.
                    mGIASearchResultAdapter.setList(map {
                        SearchResultBean(it, SearchResultType.ITEM_SEARCH)
                    })
                }
            }
        }
        // Set after the list is replaced, so it takes effect for clicks on the new rows.
        onItemClickListener = itemClickListener
    }


    fun initView() {
        // Inflates into this view, so calling initView again adds the layout a second time and
        // builds a new adapter.
        inflate(context, layout, this)

        val recyclerView = findViewById<RecyclerView>(R.id.recentSearchRecyclerView)

        val itemClickListener = ItemClickHandler(this)
        val multiTypeDelegate = GIASearchResultAdapter<SearchResultBean>().apply {
            this.addItemProvider(SearchResultItemTitleProvider())
            this.addItemProvider(SearchRecentItemProvider(itemClickListener))
            this.addItemProvider(SearchResultItemProvider(itemClickListener))
        }

        mGIASearchResultAdapter = multiTypeDelegate
        // If the layout has no view with that id, the adapter is still kept and filled but
        // attached to nothing.
        recyclerView?.adapter = multiTypeDelegate
    }
}
