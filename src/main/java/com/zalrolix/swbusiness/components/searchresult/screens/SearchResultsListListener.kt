/*
 * Handles paging and taps for the results list. onLoadMore asks the view model for the page after
 * the last loaded one and appends the result through updateSearchMoreProductUi. onItemClick turns
 * the tapped product into PdpConfigs and hands it to the fragment's spacingDecoration.
 */
package com.zalrolix.swbusiness.components.searchresult.screens

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.zalrolix.swbusiness.configs.PdpConfigs
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.launchWithoutLoadingAndCollect

class SearchResultsListListener(
    private val fragment: SearchResultsFragment,
) : OnLoadMoreListener, OnItemClickListener {
    override fun onLoadMore() {
        with(fragment) {
            val query: String? = keyword
            // With a null or empty keyword there is nothing to page, so no request is made.
            if (query.isNullOrEmpty()) {
                return
            }

            val responseData = searchResponse
            // Paging needs the last response's currentPage, so nothing loads before a first
            // response exists.
            responseData?.let {
                // The next page is one past the loaded one, for example currentPage 2 requests
                // page 3.
                val pageIndex: Int = responseData.currentPage + 1
                val searchViewModel = getViewModel()
                val searchSource: String? = arguments?.getString("param_source", null)
                val job = searchViewModel.searchProducts(query = query, source = searchSource, page = pageIndex)
                // The fetch uses launchWithoutLoadingAndCollect, while the first-page searches in
                // this package use launchWithLoadingAndCollect.
                launchWithoutLoadingAndCollect(job) { _, response ->
                    updateSearchMoreProductUi(response)
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null entry at the tapped position ends the handler without action.
        val productItem: ProductItem = adapter.data[position] as ProductItem? ?: return
        // Both designId and productId take the item's id.
        val pdpConfigs = PdpConfigs(
            designId = productItem.id, b2bProductId = productItem.b2bProductId, productId = productItem.id,
            productType = productItem.productType, productTypeCategory = productItem.productTypeCategory.value,
            categoryId = productItem.categoryId,
            isFavorite = productItem.isFavorite, name = productItem.name
        )
        fragment.spacingDecoration.invoke(pdpConfigs)
    }
}
