/*
 * Shows a batch of search results: it stops the refresh spinner, hides the loading and empty
 * views, then replaces or appends the adapter's items and ends load-more.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.exp.showEmpty
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.local.bean.SearchResponseBody

internal class SearchResultsUpdateAction(
    private val page: LocalMainPage,
    private val pageNumber: Int?,
    private val items: List<Any>,
) {
    operator fun invoke() {
        val response = SearchResponseBody(items, null, null)
        val adapter = page.adapter
        // When viewBinding is null, only this spinner reset is skipped; the other steps still run.
        page.viewBinding?.let { it.swipeRefreshLayout.isRefreshing = false }
        page.showLoading(false)
        page.showEmpty(false)
        // No page number means a fresh search: replace the list, otherwise append.
        if (pageNumber == null) {
            adapter.setNewInstance(items)
        } else {
            adapter.addData(items)
        }
        adapter.notifyDataSetChanged()
        page.loadMoreEnd()
    }
}
