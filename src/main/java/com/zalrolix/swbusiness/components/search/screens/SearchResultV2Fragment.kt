/*
 * Shows search results on the category products screen. During init it unwraps a Parceler-wrapped
 * small search response from the arguments and hands it to categoryViewModel. It then asks the
 * view model for all results, using the term and source from the arguments. It reports Search as
 * its category source and traces each lifecycle callback.
 */
package com.zalrolix.swbusiness.components.search.screens

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zalrolix.swbusiness.components.categories.model.CategorySourceFrom
import com.zalrolix.swbusiness.components.categories.screens.ProductsByCategoryCodeFragment
import com.zalrolix.ucd.model.SearchProductListResponseV2
import kotlinx.coroutines.launch
import org.parceler.Parcels

class SearchResultV2Fragment : ProductsByCategoryCodeFragment() {

    private val searchResultTerm: String?
        get() = arguments?.getString("param_search_result_term", null)

    private val searchResultSource: String?
        get() = arguments?.getString("param_search_result_source", null)

    override fun init() {
        // The base screen's init runs first, before any search data is passed to
        // categoryViewModel.
        super.init()
        arguments?.let { args ->
            val searchRetaResponse = Parcels.unwrap<SearchProductListResponseV2>(
                args.getParcelable<Parcelable>("param_search_result")
            )
            // When the arguments carry no wrapped response, nothing is loaded and the full fetch
            // is not started either.
            if (searchRetaResponse != null) {
                // Launched in lifecycleScope, so the loading is cancelled when the fragment's
                // lifecycle is destroyed.
                lifecycleScope.launch {
                    // failures while loading results are swallowed
                    runCatching {
                        // The small response is handed over before the fetch for all results
                        // begins, inside the same runCatching block.
                        categoryViewModel.updateSmallSearchResultData(
                            TAG, smallSearchResponse = searchRetaResponse
                        )
                        // The full fetch needs a search term; a missing source is sent as an empty
                        // string.
                        searchResultTerm?.let { searchTerm ->
                            categoryViewModel.fetchAllSearchResultData(
                                TAG, searchTerm, searchResultSource.orEmpty()
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return view
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    /**
     * Tells the base category screen that its products come from a search.
     */
    override fun getCategorySource(): CategorySourceFrom {
        return CategorySourceFrom.Search
    }

    companion object {
        /**
         * Passed to the view model calls as the identifier of this screen.
         */
        val TAG: String = SearchResultV2Fragment::class.java.simpleName
    }
}
