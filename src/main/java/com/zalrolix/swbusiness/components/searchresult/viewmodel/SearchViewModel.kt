/*
 * Runs product searches through the use case and keeps two observable states: the latest
 * successful response and the category filter view data built from it. searchProducts returns a
 * cold Flow, so nothing is stored until a caller collects it. Each Success state updates the
 * response and then rebuilds the filter items. The default filter argument is read from the
 * current filter view data, so selections held there feed the next search.
 */
package com.zalrolix.swbusiness.components.searchresult.viewmodel

import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.swbusiness.domain.SearchProductUseCase
import com.zalrolix.swbusiness.domain.SearchState
import com.zalrolix.swbusiness.utils.NetworkViewModel
import com.zalrolix.ucd.model.SearchProductListResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onEach

// Joins the values of all selected options with "-"; null when nothing is selected.
fun CategoryFilterViewData.getFilter(): String? {
    var filter: String? = null
    for (filterItem in filterList) {
        for (filterItemViewData in filterItem.options) {
            if (filterItemViewData.selected) {
                // For selected values "a" then "b", filter becomes "a" and then "a-b".
                filter = if (filter.isNullOrEmpty()) "" + filterItemViewData.value else "$filter-${filterItemViewData.value}"
            }
        }
    }
    return filter
}


class SearchViewModel(
    private val searchProductUseCase: SearchProductUseCase = SearchProductUseCase
) : NetworkViewModel<SearchProductListResponse>() {

    private val searchResponseState = MutableStateFlow<SearchProductListResponse?>(null)
    val searchResponse: MutableStateFlow<SearchProductListResponse?>
        get() = searchResponseState

    var filterItems: List<CategoryFilterItem> = emptyList()
    /**
     * Starts from the still-empty filterItems list. Both public getters return the mutable flows
     * themselves, so outside code can also write them.
     */
    private val filterViewDataState = MutableStateFlow(CategoryFilterViewData(filterItems, -1))
    val filterViewData: MutableStateFlow<CategoryFilterViewData> get() = filterViewDataState

    /**
     * The default filter is evaluated at each call. A null filter or source is sent as an empty
     * string, while page is passed through as given.
     */
    fun searchProducts(
        query: String,
        filter: String? = filterViewData.value.getFilter(),
        source: String?,
        page: Int? = 1,
        pageSize: Int = 20
    ): Flow<SearchState> =
        searchProductUseCase.searchProducts(query, filter.orEmpty(), source.orEmpty(), page, pageSize)
            .onEach { state ->
                (state as? SearchState.Success)?.also {
                    // The response is published before the filter state is rebuilt from it.
                    searchResponseState.value = it.response
                    applySearchResponse(it.response)
                }
            }

    fun applySearchResponse(response: SearchProductListResponse?) {
        if (response == null) return
        // A section whose conversion throws is dropped, so one bad section does not stop the rest
        // from showing.
        storeFilterItems(
            response.filterSection.mapNotNull { section ->
                runCatching {
                    CategoryFilterItem.convert(
                        section,
                        true
                    )
                }.getOrNull()
            }
        )
        // Only the first filter group starts expanded
        filterItems = filterItems.mapIndexed { index, filterItem ->
            if (index == 0) filterItem.copy(isExpand = true) else filterItem
        }

        // A new CategoryFilterViewData instance is assigned, so collectors of filterViewData get
        // the rebuilt list.
        filterViewDataState.value = CategoryFilterViewData(filterItems, -1)
    }


    /**
     * Every stored item is collapsed here, and applySearchResponse expands only the first one
     * afterwards.
     */
    fun storeFilterItems(items: List<CategoryFilterItem>) {
        this.filterItems = items.map { it.copy(isExpand = false) }
    }

}
