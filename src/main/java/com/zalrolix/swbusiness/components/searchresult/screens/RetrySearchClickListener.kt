/*
 * Reruns the product search for the stored query when the dialog button is clicked, then redraws
 * the first results page from the response.
 */
package com.zalrolix.swbusiness.components.searchresult.screens

import android.content.DialogInterface
import com.zalrolix.swbusiness.launchWithLoadingAndCollect

class RetrySearchClickListener(
    private val fragment: SearchResultsFragment,
    private val query: String?,
) : DialogInterface.OnClickListener {
    override fun onClick(dlg: DialogInterface?, `when`: Int) {
        with(fragment) {
            val searchSource: String? = arguments?.getString("param_source", null)

            val searchViewModel = getViewModel()
            // A null query is searched as an empty string, and no page is passed, so the request
            // keeps the view model's default page.
            val job = searchViewModel.searchProducts(query.orEmpty(), source = searchSource)
            launchWithLoadingAndCollect(job) { _, response ->
                updateFirstPageSearchResultUi(query.orEmpty(), response)
            }
        }
    }
}
