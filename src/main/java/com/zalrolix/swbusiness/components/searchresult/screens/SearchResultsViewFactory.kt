/*
 * Builds pieces of the search results screen for the fragment. Each call creates new objects. The
 * adapter branch wires paging and item taps to SearchResultsListListener and product clicks to
 * SearchResultsClickHandler kind 0.
 */
package com.zalrolix.swbusiness.components.searchresult.screens

import android.view.View
import android.widget.Button
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.widget.LoadMoreView
import com.zalrolix.swbusiness.components.searchresult.adapter.SearchItemAdapter

// kind 0 refreshes the filters from the current results, 1 builds the empty view, any other kind builds the results adapter.
class SearchResultsViewFactory(
    private val fragment: SearchResultsFragment,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = with(fragment) {
        when (kind) {
            0 -> {
                val searchViewModel = getViewModel()
                // Reapplies the latest response held by the view model, and the branch returns
                // Unit because it builds no view.
                searchViewModel.applySearchResponse(searchViewModel.searchResponse.value)
                Unit
            }
            1 -> {
                // The view is inflated with the application context and no parent, so it is not
                // attached anywhere until the caller adds it.
                View.inflate(AppInfo.getApplication(), R.layout.swb_search_results_empty, null).apply {
                    findViewById<Button>(R.id.btn_continue_shopping)?.setOnClickListener(SearchResultsClickListener(fragment))
                }
            }
            else -> {
                // A missing arguments bundle or missing key gives an empty config string.
                val foldedProductConfig = arguments?.getString("param_folded_config", "") ?: ""
                SearchItemAdapter(foldedProductConfig).apply {
                    // set up pagination event handling.
                    loadMoreModule.apply {
                        loadMoreView = LoadMoreView()
                        // The next page is requested once the list comes within five items of its
                        // end, before the user reaches the bottom.
                        preLoadNumber = 5
                        setOnLoadMoreListener(SearchResultsListListener(fragment))
                    }
                    this.listener = SearchResultsClickHandler(fragment, 0)
                    this.setOnItemClickListener(SearchResultsListListener(fragment))
                }
            }
        }
    }
}
