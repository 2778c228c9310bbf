/*
 * Backs a product category or search page. A load fetches the category model and its filter
 * definitions, turns them into filter items, preselects options, then filters the category's
 * product maps into the product list. Two copies of the filters are kept: filterItems is a working
 * list, and _filterViewDataState holds what the page shows and what toggles edit. changeFilter
 * copies the shown list back and collapses it. A load must assign categoryModel before rules or
 * products are built, because both read its data.
 */
package com.zalrolix.fpa.viewmodel

import com.zalrolix.fpa.repository.FPAUcdRepository
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.zalrolix.swbusiness.data.CategoryFilter
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.swbusiness.data.CategoryModel
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.data.convertUIModelToFilterRule
import com.zalrolix.swbusiness.data.filterSelected
import com.zalrolix.swbusiness.data.getFilterState
import com.zalrolix.swbusiness.data.getFilteredValue
import com.zalrolix.swbusiness.data.injectBackCountToCategoryFilterItem
import com.zalrolix.swbusiness.data.toggleFilterOption
import com.zalrolix.swbusiness.repository.SwBusinessRepository
import com.zalrolix.ucd.model.FilterSection
import com.zalrolix.ucd.model.categorys.CategoryPill
import com.zalrolix.ucd.model.categorys.CategoryResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Results reach the base class through handleSuccess, after resetState calls showLoading when a
 * load starts.
 */
class FPACategoryViewModel : FPABaseViewModel<List<ProductItem>>() {
    /**
     * Assigned only by a successful load, and must be set before changeFilter builds products,
     * since that reads it outside runCatching.
     */
    lateinit var categoryModel: CategoryModel
    private val _titleState = MutableStateFlow<String?>(null)
    /**
     * The getters hand out the mutable flows themselves, so callers can also write to them.
     */
    val titleState: MutableStateFlow<String?> get() = _titleState

    private val _pillListState = MutableStateFlow<List<CategoryPill>?>(null)
    val pillList: MutableStateFlow<List<CategoryPill>?> get() = _pillListState
    /**
     * Raw product maps of the loaded category, which the filter rules count and select from; empty
     * until a load.
     */
    private var filterDefinitions: List<Map<String, Any>> = emptyList()

    private val _productListState = MutableStateFlow<List<ProductItem>>(emptyList())
    val productList: MutableStateFlow<List<ProductItem>> get() = _productListState

    /**
     * Working copy of the filter items: rebuilt during a load and synced from the shown list by
     * changeFilter. Collectors never see it directly.
     */
    private var filterItems = listOf<CategoryFilterItem>()
    private val _filterViewDataState = kotlinx.coroutines.flow.MutableStateFlow(CategoryFilterViewData(filterItems, 0))
    val filterViewData: kotlinx.coroutines.flow.MutableStateFlow<CategoryFilterViewData> get() = _filterViewDataState

    private val _bannerUrlState = kotlinx.coroutines.flow.MutableStateFlow<String?>(null)
    val bannerUrl: kotlinx.coroutines.flow.MutableStateFlow<String?> get() = _bannerUrlState

    val isLoading: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Number of products in the last built list.
     */
    val filteredCount: MutableState<Int> = mutableStateOf(0)


    /**
     * Rules come from the shown list, one rule list per filter item. Each item gets its option
     * counts from the non-empty states, then filterFittedCount becomes how many product maps match
     * the selected rules. The two updates emit separately, so observers can briefly see new counts
     * with the old total.
     */
    fun updateFilterCounts() {
        withFilterList { rules ->
            val counts = filterDefinitions.getFilterState(rules)
                .filter { it.isNotEmpty() }
            updateViewData {
                copy(
                    filterList = filterList.map { item ->
                        item.injectBackCountToCategoryFilterItem(counts)
                    }
                )
            }
            val total = filterDefinitions.getFilteredValue(rules.filterSelected())
            updateViewData { copy(filterFittedCount = total.size) }
        }
    }

    /**
     * Applies a list edit to a copy; inside updateViewData's receiver this overload is the one
     * toggleItemSelection resolves to.
     */
    private fun CategoryFilterViewData.withFilterList(
        updater: List<CategoryFilterItem>.() -> List<CategoryFilterItem>
    ) = copy(filterList = filterList.updater())

    private fun updateViewData(
        updater: CategoryFilterViewData.() -> CategoryFilterViewData
    ) {
        // Each call emits one new value to collectors.
        _filterViewDataState.value = _filterViewDataState.value.updater()
    }

    /**
     * Builds rules from the shown list, so counts follow toggles that changeFilter has not applied
     * yet.
     */
    private fun withFilterList(consumer: (List<List<CategoryFilter>>) -> Unit) =
        consumer(toFilterRules(_filterViewDataState.value.filterList))

    fun changeFilter(searchText: String?) {
        // Syncs the working copy with the shown list, collapsing every item, before rules are
        // built from it.
        updateFilterItems(_filterViewDataState.value.filterList)

        val mergedFilterRules = toFilterRules(filterItems).filterSelected()

        val productMapData = filterDefinitions.getFilteredValue(mergedFilterRules)
        // Options flagged selected across all items, handed to the repository along with the
        // matching maps.
        val selectedOptions = filterItems.flatMap { it.options }.filter { it.selected }

        // Product building suspends, so the new list arrives after this method returns.
        viewModelScope.launch {
            generateProductListByFilteredProductMapList(productMapData, selectedOptions, searchText)
        }
    }

    private suspend fun generateProductListByFilteredProductMapList(
        productMapData: List<Map<String, Any>>,
        selectedOptions: List<CategoryFilterOption>,
        searchText: String?
    ) {

        // The repository turns the matching maps into product items for categoryModel; searchText
        // reaches it as groupType.
        _productListState.value = SwBusinessRepository.generateProductListByFilteredProductMapList(
            categoryModel = categoryModel,
            homeRawProductMapList = productMapData,
            filterOptions = selectedOptions,
            groupType = searchText
        )

        // Reads back the value just set, so filteredCount equals the new list's size.
        updateProductList(productList.value)
    }

    /** Drops the shown products before a new load, which shows loading until its result. */
    private fun resetState() {
        _productListState.value = emptyList()
        showLoading()
    }

    /** The page's products are the result; filteredCount is their number. */
    private fun updateProductList(products: List<ProductItem>) {
        filteredCount.value = products.size
        handleSuccess(products)
    }

    fun updateFilterItems(filterItems: List<CategoryFilterItem>) {
        // Every item is stored collapsed; the loads expand items after this call when they want
        // them open.
        this.filterItems = filterItems.map { it.copy(isExpand = false) }
    }

    /**
     * The shown list is edited first, so updateFilterCounts builds rules from the new selection;
     * products are not rebuilt until changeFilter.
     */
    fun toggleFilterOption(item: CategoryFilterItem, toggledFilterOption: CategoryFilterOption) =
        updateViewData { copy(
            filterList = filterList.toggleFilterOption(item, toggledFilterOption)
        ) }.also { updateFilterCounts() }

    /**
     * Flips isExpand on every item whose title equals the clicked one, matching by title rather
     * than identity.
     */
    fun toggleItemSelection(clickedItem: CategoryFilterItem) = updateViewData {
        withFilterList { map { item ->
            if (clickedItem.title == item.title) item.copy(isExpand = !item.isExpand) else item
        } }
    }

    /**
     * Gives one rule list per item, in item order. An option whose conversion throws is dropped,
     * so an item can yield an empty list. Because the lateinit categoryModel is read inside
     * runCatching, every option is dropped before any load.
     */
    private fun toFilterRules(viewDataList: List<CategoryFilterItem>) = viewDataList.map { viewDataItem ->
        viewDataItem.options.mapNotNull { option ->
            runCatching {
                convertUIModelToFilterRule(option, categoryModel.categoryResponse.convertedData.constants)
            }.getOrNull()
        }
    }

    suspend fun fetchCategoryDataNew(
        categoryCode: String,
        forceRefresh: Boolean,
        selectAllFiltersDefaultByExpanded: Boolean,
        hasPillList: Boolean,
        skipPillList: Boolean,
        fetchFilterList: Boolean,
        searchText: String?,
        categoryResponse: CategoryResponse?,
        selectedFilters: List<FilterSection>?
    ) {
        // Category model and filter list load concurrently; a given categoryResponse is converted
        // locally instead of fetched.
        val categoryDataDeferred = viewModelScope.async {
            runCatching {
                if (categoryResponse != null) {
                    SwBusinessRepository.toCategoryModel(categoryResponse, categoryCode)
                } else {
                    // The category route takes no search text; searchText filters the loaded list.
                    SwBusinessRepository.fetchCategoryData(
                        categoryCode,
                        forceRefresh
                    )
                }
            }.getOrNull()
        }

        // Filters are skipped when fetchFilterList is false, taken from selectedFilters when
        // non-empty, and fetched otherwise; any failure or null becomes an empty list.
        val filterDataDeferred = viewModelScope.async {
            runCatching {
                if (!fetchFilterList) null
                else selectedFilters?.takeIf { it.isNotEmpty() } ?: SwBusinessRepository.fetchProductListFilter(categoryCode, forceRefresh)
            }.getOrNull() ?: emptyList()
        }

        categoryDataDeferred.await().let { result ->
            if (result == null) return

            categoryModel = result
            // Awaited only after the category succeeds; a failed filter fetch still lets the page
            // load, just without filters.
            val filterCall = filterDataDeferred.await()
            val categoryResponse = categoryModel.categoryResponse

            _bannerUrlState.value = categoryResponse.bannerUrl
            _titleState.value = categoryResponse.titleName

            // With hasPillList and no pills in the response, pills are fetched by a non-empty
            // categoryId, and a blank id keeps the previous pill list. Otherwise the response's
            // pills, possibly null, replace it.
            if (!skipPillList) {
                if (hasPillList && categoryResponse.pillList == null) {
                    val categoryId = categoryResponse.categoryId.takeIf { it?.isNotEmpty() == true }
                    if (categoryId != null) {
                        _pillListState.value = getPillList(categoryId)
                    }
                } else {
                    _pillListState.value = categoryResponse.pillList?.map {
                        it.copy(defaultSelected = it.defaultSelected)
                    }
                }
            }

            filterDefinitions = categoryModel.productMapList as List<Map<String, Any>>

            // Filters that fail to convert are dropped one by one rather than failing the load.
            val newFilterItems = filterCall.mapNotNull { filter ->
                runCatching { CategoryFilterItem.convert(filter) }.getOrNull()
            }

            updateFilterItems(newFilterItems)
            // Must follow updateFilterItems and the pill assignment, since it reads both
            // filterItems and the pill flow.
            updateFilterSelections()

            if (selectAllFiltersDefaultByExpanded) {
                // Runs after updateFilterSelections, so it overrides both the collapse from
                // updateFilterItems and the single-item rule.
                filterItems = filterItems.map { item -> item.copy(isExpand = true) }
            }

            // The shown list starts with a fitted count of zero until updateFilterCounts sets the
            // real one.
            _filterViewDataState.value = CategoryFilterViewData(filterItems, 0)
            updateFilterCounts()
            changeFilter(categoryCode)
        }
    }

    /**
     * Any failure yields null, which the load then stores as the pill list.
     */
    suspend fun getPillList(categoryId: String): List<CategoryPill>? = runCatching {
        FPAUcdRepository.getPillList(categoryId)
    }.getOrNull()

    /**
     * Updates the selection states of filter options using the pill list
     */
    private fun updateFilterSelections() {
        // The search path sets no pills first, so the list held from an earlier load applies
        // there.
        val pillList = _pillListState.value

        val pillAdjusted = filterItems.map { item ->
            val updatedOptions = item.options.map { option ->
                if (pillList?.any { pill -> pill.filterId == option.filterId } == true) {
                    // An option is preselected when any pill shares its filterId, in whichever
                    // item the option sits.
                    option.copy(preSelected = true)
                } else option
            }
            item.copy(options = updatedOptions)
        }

        // A lone filter item is expanded. Then every preselected option is marked selected,
        // including options preselected before this call.
        val expanded = if (pillAdjusted.size == 1) pillAdjusted.map { it.copy(isExpand = true) } else pillAdjusted
        filterItems = expanded.map { item ->
            item.copy(options = item.options.map { option ->
                if (option.preSelected) option.copy(selected = true) else option
            })
        }

        filterItems = filterItems.map { item ->
            val first = item.options.firstOrNull()
            // An item counts as radio by its first option alone. If none of its options is
            // selected, index 0 becomes selected: radio options Small and Medium with no selection
            // end with Small selected.
            if (first?.selectType == "radio" && item.options.none { it.selected }) {
                item.copy(options = item.options.mapIndexed { index, option ->
                    if (index == 0) option.copy(selected = true) else option
                })
            } else item
        }
    }

    fun fetchCategoryDataNewAsync(
        categoryCode: String,
        forceRefresh: Boolean = false,
        skipPillList: Boolean = false,
        fetchFilterList: Boolean = true,
        searchText: String? = null,
        categoryResponse: CategoryResponse? = null,
        selectedFilters: List<FilterSection>? = null
    ) {
        // Runs before the launch, so the list clears and loading shows at once, before any fetch
        // starts.
        resetState()
        viewModelScope.launch {
            // Filters start expanded and the pill list is loaded when missing
            fetchCategoryDataNew(
                categoryCode, forceRefresh,
                true,
                true, skipPillList, fetchFilterList,
                searchText, categoryResponse, selectedFilters
            )
        }
    }

    fun searchProductsForFPAAsync(
        searchTerm: String,
        categoryCode: String,
        colorHex: String?
    ) {
        resetState()
        viewModelScope.launch {
            searchProductsForFPA(searchTerm, categoryCode, colorHex)
        }
    }

    private suspend fun searchProductsForFPA(
        searchTerm: String,
        categoryCode: String,
        colorHex: String?
    ) {
        val categoryDataDeferred = viewModelScope.async {
            runCatching {
                // The search route takes no colour: the first page, unsorted, of any site.
                SwBusinessRepository.fetchSearchData(
                    searchTerm, "",
                    sort = "", page = 1
                )
            }.getOrNull()
        }
        // A failed search returns early, leaving the list that resetState emptied.
        val response = categoryDataDeferred.await() ?: return

        val categoryResponseFromSearch = response.categoryResponse
        categoryModel = response

        // Filters come from the search response itself rather than a separate fetch.
        val filterCall = categoryResponseFromSearch.filters ?: emptyList()
        _titleState.value = categoryResponseFromSearch.titleName

        filterDefinitions = categoryModel.productMapList as List<Map<String, Any>>

        updateFilterItems(
            filterCall.mapNotNull { itemTitle ->
                runCatching { CategoryFilterItem.convert(itemTitle) }.getOrNull()
            }
        )
        updateFilterSelections()
        // Every item is expanded after the selection pass, whatever the item count.
        filterItems = filterItems.map { item -> item.copy(isExpand = true) }
        _filterViewDataState.value = CategoryFilterViewData(filterItems, 0)
        updateFilterCounts()

        changeFilter(categoryCode)
    }
}
