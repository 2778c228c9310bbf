/*
 * Hides the filter sheet, reruns the first-page search for the keyword argument with the
 * fragment's source, and rebuilds the initial view state from the response.
 */
package com.zalrolix.swbusiness.components.searchresult.screens

import androidx.compose.runtime.MutableState
import com.zalrolix.swbusiness.launchWithLoadingAndCollect

class SearchSheetDismissAction(
    private val fragment: SearchResultsFragment,
    private val visibility: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            // The flag is cleared before the search starts, so the sheet hides at once instead of
            // after the response.
            visibility.value = false
            val searchViewModel = getViewModel()
            val keyword = keywordArgument

            val searchSource: String? = arguments?.getString("param_source", null)
            val job = searchViewModel.searchProducts(keyword.orEmpty(), source = searchSource)
            launchWithLoadingAndCollect(job) { _, response ->
                collectInitViewState(response)
            }
        }
    }
}
