/*
 * Holds the state of one product category screen: title, pills, list properties, the filter panel
 * and the product list shown to the UI through state flows. Two loads feed it, category data via
 * fetchCategoryDataAll and filter definitions via fetchCategoryFilter, and each ends in
 * showCategoryData. That method returns early until both the category model and the filters are
 * present, so whichever load finishes second builds the filter panel and the first product list.
 * After that, filter changes arrive through sendFilterSignal and refreshProductList. Each refresh
 * filters and sorts the unfiltered rawProductList again, using the selections in the published
 * filter list.
 */
package com.zalrolix.swbusiness.components.categories.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrolix.swbusiness.data.CategoryFilter
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.swbusiness.data.CategoryModel
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.data.convertUIModelToFilterRule
import com.zalrolix.swbusiness.data.convertToPriceFilterRule
import com.zalrolix.swbusiness.data.filterSelected
import com.zalrolix.swbusiness.data.getFilterState
import com.zalrolix.swbusiness.data.getFilteredValue
import com.zalrolix.swbusiness.data.getSortedValue
import com.zalrolix.swbusiness.data.injectBackCountToCategoryFilterItem
import com.zalrolix.swbusiness.data.isPriceGroup
import com.zalrolix.swbusiness.data.isPriceOption
import com.zalrolix.swbusiness.data.isSortGroup
import com.zalrolix.swbusiness.repository.SwBusinessRepository
import com.zalrolix.ucd.model.FilterSection
import com.zalrolix.ucd.model.categorys.CategoryPill
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel that loads category data and filters and keeps the filtered product list.
 */
class CategoryViewModelV2 : ViewModel() {

    private val _title = MutableStateFlow<String?>(null)
    val titleFlow = _title

    private val _pills = MutableStateFlow<List<CategoryPill>?>(null)
    val pills = _pills

    private val _properties = MutableStateFlow(CategoryProperties())
    val properties = _properties

    /**
     * Unfiltered product rows from the full category fetch; every filtering, sorting and counting
     * pass starts again from this list.
     */
    private var rawProductList: List<Map<String, Any?>> = emptyList()
    /**
     * Set only by fetchCategoryDataAll; while it is null, refreshProductList does nothing and
     * convertToFilterRules returns an empty list.
     */
    private var currentCategoryModel: CategoryModel? = null

    private val _productList = MutableStateFlow<List<ProductItem>>(listOf())
    val productItems = _productList

    private val _loading = MutableStateFlow<CategoryLoadingState>(CategoryLoadingState.Initial)
    val loading = _loading

    /**
     * Working copy of the filter groups; it is rebuilt from the published filter list on each
     * refresh and republished through _filterData.
     */
    private var localFilterList: List<CategoryFilterItem> = emptyList()

    private val _filterData = MutableStateFlow(CategoryFilterViewData(localFilterList, 0))
    val filterViewData = _filterData

    /**
     * Stays null until fetchCategoryFilter has run, even when that fetch fails; in that case it
     * becomes an empty list and no longer holds back showCategoryData.
     */
    private var filters: List<FilterSection>? = null
    /**
     * A conflated channel keeps only the latest unsent signal, so several quick filter taps lead
     * to at most one queued refresh.
     */
    private val signalChannel = Channel<String>(Channel.CONFLATED)

    private val _auxState = MutableStateFlow<Any?>(null)
    val auxState = _auxState

    // Updates the favorite flag of a product
    fun updateFavorite(signal: String, productId: String, isFavorite: Boolean) {
        // update data source
        rawProductList = rawProductList.map { map ->
            if (map["ID"].toString() == productId) {
                val mutableMap = map.toMutableMap()
                mutableMap["IS_YOUR_FAVORITE"] = if (isFavorite) 1 else 0
                mutableMap
            }
            else {
                map
            }
        }
        // The small fetch path shows products without setting currentCategoryModel, and
        // refreshProductList would return at once in that case, so the shown items are patched
        // directly here.
        if (currentCategoryModel == null) {
            _productList.value = _productList.value.map { productItem ->
                if (productItem.id == productId) {
                    productItem.copy(isFavorite = if (isFavorite) 1 else 0)
                } else {
                    productItem
                }
            }
        }
        // Reloads localFilterList from the currently shown filters to pick up UI selections,
        // collapsing every group, and rebuilds the filtered, sorted list.
        viewModelScope.launch {
            refreshProductList(signal)
        }
    }

    /**
     * With a conflated channel, send does not suspend; the collector started in showCategoryData
     * picks the signal up.
     */
    fun sendFilterSignal(signal: String) {
        viewModelScope.launch {
            signalChannel.send(signal)
        }
    }

    suspend fun refreshProductList(signal: String) {
        val categoryModel = currentCategoryModel ?: return

        // The published filter list carries the user's current selections, so it replaces
        // localFilterList before any rules are built.
        resetFilterItems(_filterData.value.filterList)

        // Gives one rule list per non-sort group, reduced by filterSelected before it is applied
        // to the raw rows.
        val filteredCategoryFilterList = (convertToFilterRules(localFilterList)).filterSelected()
        val productMapList = rawProductList.getFilteredValue(filteredCategoryFilterList)

        // Only the first sort group and the first selected option in it count; if no option is
        // selected, the rows stay in filter order.
        val sortItem = localFilterList.firstOrNull{ filterItem -> filterItem.isSortGroup() }
        val sorted = sortItem?.options?.firstOrNull { option -> option.selected }

        val sortedProductMapList = sorted?.let { option ->
            productMapList.getSortedValue(option)
        }

        // Collects the selected options from every group, the sort group included, so the applied
        // filters also list the chosen sort option.
        val selectedFilter = localFilterList.flatMap { filterItem ->
            filterItem.options.filter { option -> option.selected }
        }

        generateProductListByFilteredProductMapList(
            categoryModel = categoryModel,
            filteredProductMapList = sortedProductMapList ?: productMapList ,
            appliedFilters = selectedFilter,
            signal
        )
    }

    /**
     * Converts the UI-specific list of CategoryFilterItem into a structured list of filter rules for data processing.
     */
    fun convertToFilterRules(list: List<CategoryFilterItem>): List<List<CategoryFilter>> {
        val categoryModel = currentCategoryModel ?: return emptyList()
        // Sort groups give no rules; each remaining group maps to one inner list, and an option
        // whose conversion throws is left out, so an inner list can come out shorter or empty.
        return list.filter { filterItem ->
            !filterItem.isSortGroup()
        }.map { filterItem ->
            filterItem.options.mapNotNull { filterOption ->
                try {
                    when {
                        filterOption.isPriceOption() -> {
                            // A price rule depends on the other selections. For example, two
                            // selected options in a non-price group are both passed along, so the
                            // price rule is built for the products those options allow.
                            val selectedFilters =
                                list
                                    .filter { item -> !item.isSortGroup() && !item.isPriceGroup() }
                                    .flatMap { groupItem -> groupItem.options }
                                    .filter { item -> item.selected }

                            convertToPriceFilterRule(filterOption, categoryModel, selectedFilters)
                        }
                        else -> {
                            convertUIModelToFilterRule(filterOption, categoryModel.categoryResponse.convertedData.constants)
                        }
                    }
                } catch (_: Throwable) {
                    null
                }
            }
        }
    }

    suspend fun fetchCategoryDataAll(
        title: String,
        showAll: Boolean,
        appName: String?,
        filterType: String?,
        filterId: String?
    ) {
        // A thrown error or a null result ends the call and leaves all earlier state as it was.
        val categoryModel = try {
            SwBusinessRepository.fetchCategoryData(
                categoryCode = title,
                isScCategory = showAll,
                seed = appName,
                showCode = filterType,
                placement = filterId,
            )
        } catch (_: Throwable) { null } ?: return
        val categoryModelResponse = categoryModel.categoryResponse
        // An unchecked cast: the row maps are used as they are, without copying.
        this@CategoryViewModelV2.rawProductList = categoryModel.productMapList as List<Map<String, Any?>>
        this@CategoryViewModelV2.currentCategoryModel = categoryModel
        categoryModelResponse.banner
        categoryModelResponse.categoryBannerUrl
        SwLibBannerManager.runFeature(title)

        this@CategoryViewModelV2._title.value = categoryModelResponse.titleName

        val priceType = categoryModelResponse.convertedData.listPriceType

        val totalCount = categoryModelResponse.convertedData.itemTotalCount

        val listType = categoryModelResponse.categoryListType

        this@CategoryViewModelV2._properties.value = CategoryProperties(
            listPriceType = priceType,
            productTotalCount = totalCount,
            categoryList = listType
        )

        this@CategoryViewModelV2._pills.value = categoryModelResponse.pillList
        // When the filters have not loaded yet, this returns at once, and fetchCategoryFilter
        // later calls it again.
        showCategoryData(title)
    }

    suspend fun fetchCategoryDataSmall(
        title: String,
        showAll: Boolean,
        appName: String?,
        filterType: String?,
        filterId: String?
    ) {
        val categoryModel = try {
            // If the configured count is not a Number, the ClassCastException is caught and the
            // call returns without a change.
            val countId = (SwBusinessRepository.categoryDataSmallCount as Number).toInt()
            val categoryModel = SwBusinessRepository.fetchCategoryData(
                categoryCode = title,
                isScCategory = showAll,
                limit = countId,
                seed = appName,
                showCode = filterType,
                placement = filterId,
            )
            categoryModel
        } catch (_: Throwable) { null } ?: return
        val categoryModelResponse = categoryModel.categoryResponse
        categoryModelResponse.banner
        categoryModelResponse.categoryBannerUrl
        SwLibBannerManager.runFeature(title)

        this@CategoryViewModelV2._title.value = categoryModelResponse.titleName

        val priceType = categoryModelResponse.convertedData.listPriceType

        val totalCount = categoryModelResponse.convertedData.itemTotalCount

        val listType = categoryModelResponse.categoryListType

        this@CategoryViewModelV2._properties.value = CategoryProperties(
            listPriceType = priceType,
            productTotalCount = totalCount,
            categoryList = listType
        )

        this@CategoryViewModelV2._pills.value = categoryModelResponse.pillList
        // After the full category has loaded, the smaller result must not replace its product
        // list, although the title, properties and pills above have already been replaced.
        if (currentCategoryModel != null) {
            return
        }
        // Publishes any filters that are already loaded with a fitted count of 0.
        if (localFilterList.isNotEmpty()) {
            _filterData.value = CategoryFilterViewData(filterList = localFilterList, 0)
        }
        val productList = categoryModel.productMapList as List<Map<String, Any?>>
        // The category title is passed as the signal value.
        generateProductListByFilteredProductMapList(categoryModel, productList, emptyList(), title)
    }

    /**
     * fetch filter data from remote api
     */
    suspend fun fetchCategoryFilter(title: String, isPro: Boolean) {
        val list = try {
            SwBusinessRepository.fetchProductListFilter(title, isPro)
        } catch (_: Throwable) { null } ?: listOf()
        filters = list
        val items = list.mapNotNull {
            try {
                // Filter sections that fail to convert are dropped, and the remaining groups start
                // collapsed.
                CategoryFilterItem.convert(it)
            } catch (_: Throwable) {
                null
            }
        }
        resetFilterItems(items)
        showCategoryData(title)
    }

    suspend fun generateProductListByFilteredProductMapList(categoryModel: CategoryModel, filteredProductMapList: List<Map<String, Any?>>, appliedFilters: List<CategoryFilterOption>, signal: String) {
        // The repository turns the row maps into ProductItems, and the result replaces the shown
        // list completely.
        val list = SwBusinessRepository.generateProductListByFilteredProductMapList(categoryModel, filteredProductMapList, appliedFilters, signal)
        this@CategoryViewModelV2._productList.value = list
    }

    /** Retrieves a map of currently selected filter options.
      * Returns a Map where key is the filter group title and value is a list of selected option names.
     */
    fun getSelectedOptionMap(): Map<String, List<String>> {
        // Groups with no selection are left out; if two groups share a title, associate keeps the
        // later one.
        return localFilterList
            .filter { filterGroup -> filterGroup.options.any { filterOption -> filterOption.selected } }
            .associate { filterGroup ->
                filterGroup.title to filterGroup.options.filter { filterOption -> filterOption.selected }.map { filterOption -> filterOption.name }
            }
    }

    /**
     * Applies counts, pill and preselection state to the filters, then shows the products
     * and refreshes them on every filter signal.
     */
    suspend fun showCategoryData(title: String) {
        if (currentCategoryModel == null || filters == null) {
            return
        }
        val appliedFilterI = convertToFilterRules(localFilterList)
        // Counts are worked out against the current rules, and empty count maps are dropped before
        // they are put into the groups.
        val filterCountMapList = rawProductList.getFilterState(appliedFilterI).filter { it.isNotEmpty() }
        // Sort groups stay as they are. Every other group gets counts, and options with a count of
        // 0 are removed; a group left with no options is then removed.
        val list = localFilterList.map { filterItem ->
            if (filterItem.isSortGroup()) {
                filterItem
            }
            else {
                val countedItem = filterItem.injectBackCountToCategoryFilterItem(filterCountMapList)
                countedItem.copy(options = countedItem.options.filter { filterOption ->
                    filterOption.count > 0
                })
            }
        }.filter { it.options.isNotEmpty() }
        localFilterList = list
        // Options whose filterId matches a category pill stay in the list but are marked hidden.
        val list1 = localFilterList.map { categoryFilterItem ->
            categoryFilterItem.copy(options = categoryFilterItem.options.map { filterOption ->
                if (_pills.value!=null && _pills.value!!.any { pill -> pill.filterId == filterOption.filterId }) {
                    filterOption.copy(isHidden = true)
                }
                else {
                    filterOption
                }
            })
        }
        localFilterList = list1
        // When only one group remains, it is opened so its options show at once.
        if (localFilterList.size == 1) {
            localFilterList = localFilterList.map { it.copy(isExpand = true) }
        }
        // Options marked preSelected become selected here, before the first refresh, so the first
        // product list already applies them.
        localFilterList = localFilterList.map { categoryFilterItem ->
            categoryFilterItem.copy(options = categoryFilterItem.options.map { filterOption ->
                if (filterOption.preSelected) {
                    filterOption.copy(selected = true)
                }
                else {
                    filterOption
                }
            })
        }
        _filterData.value = CategoryFilterViewData(filterList = localFilterList, 0)

        // Reads the list just published, so counts and filterFittedCount reflect the
        // preselections.
        updateFilterCounts() // counts filters
        refreshProductList(title)
        // Loading is marked complete only after the first refresh has produced products.
        _loading.value = CategoryLoadingState.AllComplete

        // This collector runs until viewModelScope is cancelled. Each signal refreshes with the
        // category title; the signal's own value is not passed on.
        viewModelScope.launch {
            for(signal in signalChannel) {
                refreshProductList(title)
            }
        }
    }

    /**
     * Updates all filter option counts and the number of products fitting the selected filters
     */
    fun updateFilterCounts() {
        // Works on the published list, so counts follow the user's current selections.
        val filterViewData = _filterData.value

        val appliedFilterI = convertToFilterRules(filterViewData.filterList)
        val filterCountMapList = rawProductList.getFilterState(appliedFilterI).filter { it.isNotEmpty() }

        // Counts are put into every group, sort groups included, and unlike in showCategoryData,
        // options with a count of 0 are kept.
        val setCountList = filterViewData.filterList.map { filterItem ->
            filterItem.injectBackCountToCategoryFilterItem(filterCountMapList)
        }

        _filterData.value = filterViewData.copy(
            filterList = setCountList
        )

        // filterFittedCount is the number of raw rows that match the selected rules; with no
        // selections, it is the full row count.
        val filterRules = appliedFilterI.filterSelected()
        val resultSet = rawProductList.getFilteredValue(filterRules)
        _filterData.value = _filterData.value.copy(
            filterFittedCount = resultSet.size
        )
    }

    fun resetFilterItems(reset: List<CategoryFilterItem>) {
        // Every group is collapsed, so any expanded state in the source list is lost.
        localFilterList = reset.map { it.copy(isExpand = false) }
    }
}
