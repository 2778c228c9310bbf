/*
 * Holds the state of a category product screen: it loads a category model and its filter sections
 * through SwBusinessRepository, caches both per category code, and publishes title, pills,
 * properties, filter view data, product items and loading state as flows. A fresh load runs the
 * category and filter requests in parallel, then restoreOldState copies the cached model into
 * every flow, rebuilds the filter items and regenerates the product list; a later full search
 * result replaces the cache entry and is applied the same way. Filter changes re-run
 * getFilteredValue over rawProductList with rules built from the filter items, rather than calling
 * the fetch methods again. A path list and a pill-history list track nested pill navigation, so
 * onBackPressed can restore the previous category from the cache. categoryStack holds the code
 * requested last and is compared after each await, so results for a category the user has already
 * left are dropped.
 */
package com.zalrolix.swbusiness.components.categories.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fpie.R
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
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.FilterSection
import com.zalrolix.ucd.model.SearchProductListResponseV2
import com.zalrolix.ucd.model.categorys.CategoryPill
import com.zalrolix.ucd.model.toCategoryResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Each piece of state lives in a private mutable flow with a read-only view beside it.
 * categoryModel is lateinit and is read by toFilterRules,
 * generateProductListByFilteredProductMapList and restoreOldState, so a load must assign a model
 * before filters or products are computed.
 */
class CategoryViewModel : ViewModel() {

    // 当前分类模型
    lateinit var categoryModel: CategoryModel

    // 当前选中的Pill
    private var selectedPill: CategoryPill? = null

    // ===== 状态流 =====
    private val _title = MutableStateFlow<String?>(null)
    val title: StateFlow<String?> = _title
    private val _pills = MutableStateFlow<List<CategoryPill>?>(null)
    val pills: StateFlow<List<CategoryPill>?> = _pills
    private val _properties = MutableStateFlow(CategoryProperties())
    val properties: StateFlow<CategoryProperties> = _properties
    /**
     * The base list that every filter runs against. It is replaced on each model restore or load,
     * and by updateFilterRules.
     */
    var rawProductList: List<Map<String, Any?>> = emptyList()
    private val _productItems = MutableStateFlow<List<ProductItem>>(emptyList())
    val productItems: MutableStateFlow<List<ProductItem>> = _productItems
    /**
     * Working copy of the filter groups. toggleFilter and applyPhotoCountFilter edit only
     * _filterViewData, and refreshFilteredProducts copies that back into this list, which
     * getSelectedOptionCodes and the pill toggle read.
     */
    private var filterItemList: List<CategoryFilterItem> = emptyList()
    /**
     * Built from the still-empty filterItemList, so the screen starts with no filter groups and a
     * fitted count of 0.
     */
    private val _filterViewData = MutableStateFlow(CategoryFilterViewData(filterItemList, 0))
    val filterViewData: StateFlow<CategoryFilterViewData> = _filterViewData
    private val _loading = MutableStateFlow<CategoryLoadingState>(CategoryLoadingState.Initial)
    val loading: StateFlow<CategoryLoadingState> = _loading

    /**
     * A capacity of -1 is the kotlinx conflated mode: only the latest unreceived signal is kept,
     * and sending never suspends.
     */
    internal val signalChannel = Channel<Any>(-1)

    private val _pillLoading = MutableStateFlow<Boolean?>(null)
    val pillLoading: StateFlow<Boolean?> = _pillLoading

    // 分类路径跟踪栈
    private val categoryPathFlow = MutableStateFlow<List<String>>(emptyList())
    /**
     * True only while the path holds at least two codes, so there is a parent category to go back
     * to.
     */
    val canGoBack: Flow<Boolean> = categoryPathFlow.map { it.size > 1 }
    /**
     * Parallel to categoryPathFlow: each entry is the pill row shown for one level. Back
     * navigation pops both lists together.
     */
    private var pillHistory: List<List<CategoryPill>> = emptyList()

    /**
     * Skips a push when the code is already on top, so restoring the same category twice does not
     * add a back step. Example: [A, B] plus B stays [A, B]; [A, B] plus C becomes [A, B, C].
     */
    fun pushCategoryPath(categoryCode: String) {
        val path = categoryPathFlow.value
        if (path.isNotEmpty() && path.last() == categoryCode) return
        categoryPathFlow.value = path + categoryCode
    }

    /**
     * Compares with list equality, so the same pill row pushed twice in a row is stored once.
     */
    fun pushPillHistory(pill: List<CategoryPill>) {
        if (pillHistory.isNotEmpty() && pillHistory.last() == pill) return
        pillHistory = pillHistory + listOf(pill)
    }

    /**
     * Holds the category code requested most recently. It starts empty and is set at the top of
     * fetchCategoryDataNew before any await.
     */
    internal val categoryStack = CategoryStack().apply {
        value = ""
    }

    // ===== 缓存 =====
    private val categoryCache = HashMap<String, CategoryModel?>()
    /**
     * Model entries are keyed by the code plus "_f", and restoreOldState also looks up a "_s" key.
     * Filter sections are keyed by the bare code. A failed fetch stores null, which the hit check
     * treats as a miss, so the next call fetches again.
     */
    private val filterCache = HashMap<String, List<FilterSection>?>()

    // ===== 卡片匹配 =====
    private val cardMatch = MutableLiveData(0)
    val cardMatchData = cardMatch

    private val dataReady = MutableLiveData(false)
    val dataReadyData = dataReady

    /**
     * Posts only the card-match value, through postValue inside viewModelScope.
     */
    fun showCardMatchChanged(cardMatch: Int, cardMatchResult: List<*>, needShowDialog: Boolean) {
        viewModelScope.launch {
            cardMatchData.postValue(cardMatch)
        }
    }

    /**
     * Serves a category from the cache when both the model and the filter sections are present.
     * Otherwise it fetches them, caches them, and applies them only if the category is still
     * current. Without forceRefresh it then starts the full search in the background.
     */
    suspend fun fetchCategoryDataNew(
        categoryCode: String,
        usePid: Boolean = false,
        forceRefresh: Boolean = false,
        currentCode: String? = null,
        filterId: String? = null,
        pillFilterId: String? = null
    ) {
        // Set before the awaits so that a later call for another category makes the staleness
        // check below fail for this one.
        categoryStack.value = categoryCode
        val cachedModel = categoryCache[categoryCode + "_f"]
        val cachedFilterSections = filterCache[categoryCode]

        // Both entries are needed: a model cached without filter sections still causes a refetch.
        if (cachedModel != null && cachedFilterSections != null) {
            // 命中缓存，直接恢复状态
            val pillsNotEmpty = if (forceRefresh) {
                cachedModel.categoryResponse.pillList.isNullOrEmpty().not()
            } else {
                true
            }
            restoreOldState(categoryCode, pillsNotEmpty)
            return
        }

        // 并行请求分类和筛选数据
        val categoryDeferred = viewModelScope.async {
            // The category request takes no current code or filter ids.
            SwBusinessRepository.fetchCategoryData(categoryCode, usePid)
        }

        // Runs at the same time as the category request. Its failure is caught at the await, while
        // a category failure propagates to the caller.
        val requiredFilterSectionsDeferred = viewModelScope.async {
            SwBusinessRepository.fetchProductListFilter(categoryCode, usePid)
        }

        // 等待数据
        val model = categoryDeferred.await()
        // A failed filter request becomes null, so the model can still be shown, only without
        // filter groups.
        val requiredFilterSections = runCatching { requiredFilterSectionsDeferred.await() }.getOrNull()

        // 缓存数据
        categoryCache[categoryCode + "_f"] = model
        // Results are stored before the staleness check, so a response for a category the user has
        // left can still serve a later visit.
        filterCache[categoryCode] = requiredFilterSections

        // A null model was cached as null, so the next fetch of this code requests it again.
        if (model == null) {
            return
        }
        // 检查当前分类是否仍然是此分类
        if (categoryStack.value != categoryCode) {
            // The user moved to another category while the requests ran; applying this model would
            // overwrite that screen.
            return
        }

        categoryModel = model
        cardMatch.postValue(model.categoryResponse.supportCardMatch)

        val pillsNotEmpty = if (forceRefresh) {
            categoryModel.categoryResponse.pillList.isNullOrEmpty().not()
        } else {
            true
        }
        // handleStack is true here, so restoreOldState bails out if categoryModel no longer
        // carries this code.
        restoreOldState(categoryCode, pillsNotEmpty, false, true)
        // Pill clicks pass forceRefresh and skip the full search, so only the first model is shown
        // for them.
        if (!forceRefresh) {
            viewModelScope.launch {
                fetchAllSearchResultData(categoryCode, categoryCode, "")
            }
        }
        // Posted only on the fetch path; a cache hit returns before this line.
        dataReady.postValue(true)
    }

    // 处理分类数据（小数据量），再等待筛选数据
    private suspend fun smallCategoryDataProcess(
        model: CategoryModel?,
        categoryCode: String,
        isPillClicked: Boolean,
        filterDataDeferred: Deferred<List<FilterSection>?>
    ) {
        // Same staleness guard as in fetchCategoryDataNew: results for a category that is no
        // longer current are ignored.
        if (categoryStack.value != categoryCode) {
            return
        }
        if (model == null) {
            return
        }
        val response = model.categoryResponse
        categoryModel = model
        cardMatch.postValue(response.supportCardMatch)
        rawProductList = categoryModel.productMapList as List<Map<String, Any?>>
        _title.value = categoryModel.categoryResponse.titleName
        _properties.value = _properties.value.copy(
            response.convertedData.listPriceType,
            response.convertedData.itemTotalCount,
            response.categoryListType
        )
        SwLibBannerManager.runFeature(categoryCode)

        // After a pill click whose category has no sub-pills, the existing pill row and path are
        // left untouched.
        if (!isPillClicked || !categoryModel.categoryResponse.pillList.isNullOrEmpty()) {
            // Outside STI, a non-empty pill list gets a synthetic pre-selected bestsellers pill in
            // front. It carries the current code and filterId "-1", which later checks use to
            // recognise it.
            val needAddBestSellersPill = AppInfo.getAppName() != APP_NAME.STI &&
                    !categoryModel.categoryResponse.pillList.isNullOrEmpty()
            _pills.value = if (needAddBestSellersPill) {
                listOf(
                    CategoryPill(
                        categoryCode,
                        ResHelper.getString(R.string.pills_bestsellers),
                        "-1",
                        true
                    )
                ) + categoryModel.categoryResponse.pillList!!
            } else {
                categoryModel.categoryResponse.pillList
            }
            // Choosing the bestsellers pill does not open a new level, so the path is not
            // extended.
            val clickedBestSellersPill = selectedPill?.filterId == "-1"
            if (!response.pillList.isNullOrEmpty() && !clickedBestSellersPill) {
                pushCategoryPath(categoryCode)
            }
            pushPillHistory(_pills.value!!)
        }

        // Products are shown from the unfiltered list first; filters are applied further down only
        // for STI.
        generateProductListByFilteredProductMapList(rawProductList, null, categoryCode)

        // Outside STI this returns before awaiting the filter data, so filter groups stay
        // unchanged here.
        if (AppInfo.getAppName() != APP_NAME.STI) {
            _loading.value = CategoryLoadingState.FirstLoadingComplete
            return
        }

        // A failed or null filter request leaves filterItemList as it was. Sections that fail to
        // convert are dropped one by one.
        val filterSections = runCatching { filterDataDeferred.await() }.getOrNull()
        if (filterSections != null) {
            updateFilterItemList(
                filterSections.mapNotNull { section ->
                    runCatching { CategoryFilterItem.convert(section) }.getOrNull()
                }
            )
        }
        updateFilterOptionStates()
        _filterViewData.value = CategoryFilterViewData(filterItemList, 0)
        updateFilterCounts()
        refreshFilteredProducts(categoryCode)
        _loading.value = CategoryLoadingState.FirstLoadingComplete
    }

    // ===== 筛选与UI交互 =====

    private fun updateFilterCounts() {
        // Rule lists come from the UI-facing view data, one list per filter group in the same
        // order.
        val filters = _filterViewData.value.filterList.toFilterRules()
        val filterCounts = rawProductList.getFilterState(filters)
        // Empty count groups are dropped before injectBackCountToCategoryFilterItem matches them
        // to the filter items.
        val filtererCount =
            filterCounts.filter { categoryFilters -> categoryFilters.isNotEmpty() }
        _filterViewData.value = _filterViewData.value.copy(
            filterList = _filterViewData.value.filterList.map { categoryFilterItem ->
                categoryFilterItem.injectBackCountToCategoryFilterItem(filtererCount)
            }
        )
        // The fitted count is the number of raw products matching only the selected rules,
        // computed separately from the per-option counts above.
        val selectedFilters = filters.filterSelected()
        val count = rawProductList.getFilteredValue(selectedFilters).size
        _filterViewData.value = _filterViewData.value.copy(
            filterFittedCount = count
        )
    }

    /**
     * Entry point for callers without a coroutine scope; the refresh runs in viewModelScope.
     */
    fun changeFilterBySendSignal(categoryCode: String) {
        viewModelScope.launch {
            refreshFilteredProducts(categoryCode)
        }
    }

    // ===== 工具方法 =====

    suspend fun refreshFilteredProducts(categoryCode: String) {
        // Copies the view data into filterItemList first, which also collapses every group, so the
        // filtering below sees the latest toggles.
        updateFilterItemList(_filterViewData.value.filterList)
        val filters = filterItemList.toFilterRules().filterSelected()
        val filteredResult = rawProductList.getFilteredValue(filters)
        val options = filterItemList.flatMap { it.options }.filter { it.selected }

        generateProductListByFilteredProductMapList(filteredResult, options, categoryCode)
    }

    // 把 UI 的筛选项转换为筛选规则，转换失败的选项被忽略
    private fun List<CategoryFilterItem>.toFilterRules(): ArrayList<List<CategoryFilter>> =
        mapTo(ArrayList(size)) { categoryFilterItem: CategoryFilterItem ->
            val mapper = categoryFilterItem.options.mapTo(ArrayList(categoryFilterItem.options.size)
            ) {
                // Needs categoryModel to be set, since the conversion reads its constants. A
                // failing option converts to null and is dropped, so one bad option does not empty
                // its group.
                runCatching {
                    convertUIModelToFilterRule(it, categoryModel.categoryResponse.convertedData.constants)
                }.getOrNull()
            }
            mapper.filterNotNull()
        }

    suspend fun fetchAllSearchResultData(
        categoryCode: String,
        searchCode: String,
        searchUrl: String
    ) {
        // Any failure in the search or in applying it is swallowed, and a null response simply
        // ends the call, so the previously shown data stays.
        runCatching {
            val searchProductListResponse =
                SwBusinessRepository.searchProductV2(searchCode, searchUrl) ?: return@runCatching
            updateFullSearchResultData(categoryCode, searchProductListResponse)
        }
    }

    // 更新搜索的完整数据
    private suspend fun updateFullSearchResultData(
        categoryCode: String,
        searchProductListResponse: SearchProductListResponseV2
    ) {
        val structureIndex = searchProductListResponse.convertedData.structureIndex
        val items = searchProductListResponse.convertedData.items

        // Turns each positional item row into a map keyed by field name, skipping keys that start
        // with "BITWISE". An index outside the row yields null. Example: index {name:0, price:1}
        // and row ["A", 9.9] give {name="A", price=9.9}.
        val seprateItems = items.map { item ->
            structureIndex.filter { (key, _) -> !key.startsWith("BITWISE") }
                .mapValues { (_, index) ->
                    runCatching { item[index] }.getOrNull()
                }
                .toMutableMap()
        }

        // 重构 URL 规则
        searchProductListResponse.convertedData.imageUrlRulesPlaceholderWithKeys =
            searchProductListResponse.convertedData.imageUrlRulesPlaceholder?.let { original ->
                with(SwBusinessRepository) { original.buildImageUrlRulesWithKeys(structureIndex) }
            }

        // Unlike the small-search path, this reads the price placeholder without a null fallback.
        searchProductListResponse.convertedData.alaPricesRulesPlaceholderWithKeys =
            with(SwBusinessRepository) { searchProductListResponse.convertedData.alaPricesRulesPlaceholder.buildImageUrlRulesWithKeys(structureIndex) }

        // 使用 SearchProductListResponseV2 转换而来的通用分页响应作为 responseData
        val pageResponse = searchProductListResponse.toCategoryResponse()
        // The full result replaces the "_f" model entry, so later restores and back navigation use
        // the complete product list.
        val fullModel = CategoryModel(ArrayList(seprateItems), pageResponse, categoryCode)

        SwLibBannerManager.runFeature(categoryCode)

        categoryCache[fullModel.categoryCode + "_f"] = fullModel
        //缓存筛选项
        filterCache[fullModel.categoryCode] = searchProductListResponse.filterSection

        // With handleStack, the result is applied only if categoryModel still has this code;
        // otherwise it just waits in the cache for the next visit.
        restoreOldState(fullModel.categoryCode, handleStack = true)
        // AllComplete is set even when the restore above declined to apply the result.
        viewModelScope.launch {
            _loading.value = CategoryLoadingState.AllComplete
        }
    }

    suspend fun generateProductListByFilteredProductMapList(
        filteredProductMapList: List<Map<String, Any?>>,
        selectedFilters: List<CategoryFilterOption>?,
        categoryCode: String,
    ) {
        // Captured once, so the repository gets the model current when the call started, even if
        // the property is reassigned while this function is suspended.
        val categoryModel = categoryModel
        val convertToCategoryFilterViewData =
            SwBusinessRepository.generateProductListByFilteredProductMapList(
                categoryModel,
                filteredProductMapList,
                selectedFilters,
                categoryCode
            )
        _productItems.value = convertToCategoryFilterViewData
    }

    /**
     * Adjusts only selected options whose filterKey is "PHOTOS", leaving every other option
     * unchanged. filterItemList is synced later by refreshFilteredProducts.
     */
    fun applyPhotoCountFilter(count: Int) {
        _filterViewData.value = _filterViewData.value.copy(
            filterList = _filterViewData.value.filterList.map { item ->
                item.copy(
                    options = item.options.map { option ->
                        if (option.selected && option.filterKey == "PHOTOS") {
                            // A missing or non-numeric value becomes 0, which deselects the option
                            // below.
                            var value = runCatching { option.value?.toInt() }.getOrNull() ?: 0
                            // A "GT" rule means strictly greater, so the threshold is raised by
                            // one. Example: value "3" with GT gives 4; count 3 deselects it, count
                            // 5 keeps it.
                            if (option.filterSpecialRule == "GT") {
                                value += 1
                            }
                            if (count < value || value == 0) {
                                option.copy(selected = false)
                            } else {
                                option
                            }
                        } else {
                            option
                        }
                    }
                )
            }
        )
    }

    // 更新小搜索特定数据
    suspend fun updateSmallSearchResultData(
        categoryCode: String,
        force: Boolean = false,
        smallSearchResponse: SearchProductListResponseV2
    ) {
        // Same row-to-map conversion as the full search, applied to the small first page.
        val structureIndex = smallSearchResponse.convertedData.structureIndex
        val items = smallSearchResponse.convertedData.items

        val seprateItems = items.map { item ->
            structureIndex.filter { (key, _) -> !key.startsWith("BITWISE") }
                .mapValues { (_, index) ->
                    runCatching { item[index] }.getOrNull()
                }
                .toMutableMap()
        }

        // 重构规则
        smallSearchResponse.convertedData.imageUrlRulesPlaceholderWithKeys =
            smallSearchResponse.convertedData.imageUrlRulesPlaceholder?.let { original ->
                with(SwBusinessRepository) { original.buildImageUrlRulesWithKeys(structureIndex) }
            }

        // Falls back to an empty map when the price placeholder is absent.
        smallSearchResponse.convertedData.alaPricesRulesPlaceholderWithKeys =
            smallSearchResponse.convertedData?.alaPricesRulesPlaceholder?.let { original ->
                with(SwBusinessRepository) { original.buildImageUrlRulesWithKeys(structureIndex) }
            } ?: linkedMapOf()

        // 使用 SearchProductListResponseV2 转换而来的通用分页响应作为 responseData
        val pageResponse = smallSearchResponse.toCategoryResponse()

        // Replaces the current model and its "_f" cache entry but writes no filter sections, so
        // the filter groups stay as they were.
        categoryModel = CategoryModel(ArrayList(seprateItems), pageResponse, categoryCode)
        categoryCache[categoryModel.categoryCode + "_f"] = categoryModel
        rawProductList = categoryModel.productMapList as List<Map<String, Any?>>
        _title.value = categoryModel.categoryResponse.titleName
        _properties.value = _properties.value.copy(
            listPriceType = smallSearchResponse.convertedData.listPriceType,
            productTotalCount = smallSearchResponse.convertedData.itemTotalCount
        )
        generateProductListByFilteredProductMapList(rawProductList, null, categoryCode)
        SwLibBannerManager.runFeature(categoryCode)
        // Signals only the first stage; a later full search sets AllComplete.
        _loading.value = CategoryLoadingState.FirstLoadingComplete
    }

    /**
     * Returns false when the back press is handled here by restoring the parent category, and true
     * when the caller should do its default back action.
     */
    fun onBackPressed(): Boolean {
        if (categoryPathFlow.value.size > 1) {
            viewModelScope.launch {
                val path = categoryPathFlow.value
                // Checked again because the path can change between the launch and the coroutine
                // running. Example: path [A, B] restores A with isBackPressed, which pops B and
                // leaves [A].
                if (path.size > 1) {
                    restoreOldState(path[path.size - 2], isBackPressed = true)
                }
            }
            return false
        }
        return true
    }

    /**
     * In STI a pill acts as a filter toggle over the loaded products; elsewhere it selects a
     * category and fetches it.
     */
    suspend fun onPillClicked(pill: CategoryPill, categoryCode: String, smallQuantityInPage: String) {
        // STI pills toggle independently; the tapped pill's selection flips, matched by title.
        if (AppInfo.getAppName() == APP_NAME.STI) {
            // 1. 更新 STI Pills 样式
            _pills.value = _pills.value?.map { p ->
                if (p.categoryTitle == pill.categoryTitle) p.copy(isSelected = !pill.isSelected) else p
            }
            // 找到与 Pill 对应的筛选项（取最后一个匹配）
            var targetFilterItem: CategoryFilterItem? = null
            var targetFilterOption: CategoryFilterOption? = null
            // Scans every option and keeps the last one whose filterId equals the pill's. If none
            // matches, only the pill style changes.
            for (item in _filterViewData.value.filterList) {
                for (option in item.options) {
                    if (option.filterId == pill.filterId) {
                        targetFilterItem = item
                        targetFilterOption = option
                    }
                }
            }
            if (targetFilterItem != null && targetFilterOption != null) {
                toggleFilter(targetFilterItem, targetFilterOption)
                // toggleFilter wrote only to the view data, so it is copied into filterItemList
                // before rules are built.
                updateFilterItemList(_filterViewData.value.filterList)
                val selectedFilters = filterItemList.toFilterRules().filterSelected()
                val filteredProductMapList = rawProductList.getFilteredValue(selectedFilters)
                val selectedOptions: List<CategoryFilterOption> =
                    filterItemList.flatMap { it.options }.filter { it.selected }
                viewModelScope.launch {
                    generateProductListByFilteredProductMapList(
                        filteredProductMapList,
                        selectedOptions,
                        categoryCode
                    )
                }
            }
            return
        }
        // Stored before the fetch because restoreOldState reads it to tell whether the bestsellers
        // pill (filterId "-1") was chosen.
        selectedPill = pill

        // 2. 更新普通 Pills 样式
        _pills.value = _pills.value?.map { p ->
            p.copy(isSelected = p.categoryTitle == pill.categoryTitle)
        }
        // Set around the fetch so the UI can show pill-level progress.
        _pillLoading.value = true
        // A failing fetch is swallowed so that pillLoading is always reset to false below.
        runCatching {
            fetchCategoryDataNew(
                categoryCode = pill.categoryCode,
                usePid = false,
                forceRefresh = true,
                pillFilterId = smallQuantityInPage
            )
        }
        _pillLoading.value = false
    }

    fun getSelectedOptionCodes(): LinkedHashMap<String, List<String>> {
        val map = LinkedHashMap<String, List<String>>()
        // Maps each group title to the names of its selected options, in filterItemList order.
        // Groups with nothing selected are left out, and a repeated title overwrites the earlier
        // entry.
        filterItemList.filter { item ->
            item.options.any { option -> option.selected }
        }.forEach {
            categoryFilterItem ->
            map[categoryFilterItem.title] =
                categoryFilterItem.options.filter { categoryFilterOption -> categoryFilterOption.selected }
                    .map { categoryFilterOption -> categoryFilterOption.name }
        }

        return map
    }

    fun updateFilterOptionStates() {
        // The first pass only sets preSelected when some pill shares the option's filterId; it
        // never clears a flag set earlier.
        filterItemList = filterItemList.map { item ->
            // 1. 根据当前顶部的 Pills 标记 PreSelected
            val preSelectedOptions = item.options.map { option ->
                // 判断 Option 是否在 pills 列表中找到了对应的 id
                val isPillSelected = _pills.value?.any { pill ->
                    pill.filterId == option.filterId
                } ?: false

                if (isPillSelected) {
                    option.copy(preSelected = true)
                } else {
                    option
                }
            }
            item.copy(options = preSelectedOptions)
        }

        // A lone filter group is shown expanded.
        if (filterItemList.size == 1) {
            filterItemList = filterItemList.map { item ->
                item.copy(isExpand = true)
            }
        }
        // Pre-selection is turned into real selection, so options matching a pill start checked.
        filterItemList = filterItemList.map { item ->
            val preSelectOptions = item.options.map { option ->
                if (option.preSelected) option.copy(selected = true) else option
            }
            item.copy(options = preSelectOptions)
        }

        filterItemList = filterItemList.map { item ->
            // 获取第一个Option及其类型，处理可能为空的情况
            val firstOption = item.options.firstOrNull()
            // The group type comes from the first option only. A "radio" group with no selection
            // gets its first option selected, so single-choice groups always have a value; an
            // empty group is left alone.
            val type = firstOption?.selectType
            // 判断条件：Type是radio，并且options中没有任何一个选中
            val needsSelection = type == "radio" && item.options.none { it.selected }
            if (needsSelection) {
                // 强制选中第一个
                val updatedOptions = item.options.mapIndexed { index, option ->
                    if (index == 0) option.copy(selected = true) else option
                }
                item.copy(options = updatedOptions)
            } else {
                item
            }
        }
    }

    /**
     * Drops both caches along with the ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        categoryCache.clear()
        filterCache.clear()
    }

    /**
     * Applies a cached category to every flow. It returns false when nothing is cached for the
     * code, or when handleStack is set and the code is no longer the current model's; otherwise it
     * returns true.
     */
    suspend fun restoreOldState(
        categoryCode: String,
        pillsNotEmpty: Boolean = true,
        isBackPressed: Boolean = false,
        handleStack: Boolean = false
    ): Boolean {
        // The "_f" entry is preferred over the "_s" entry.
        val backCategory = categoryCache[categoryCode + "_f"] ?: categoryCache[categoryCode + "_s"]
        val backFilterSections = filterCache[categoryCode]

        // With nothing cached, the top path entry and pill row are popped, undoing the push that
        // led here.
        if (backCategory == null) {
            val length = categoryPathFlow.value
            if (length.isNotEmpty()) categoryPathFlow.value = length.dropLast(1)
            if (pillHistory.isNotEmpty()) pillHistory = pillHistory.dropLast(1)
            return false
        }
        val response = backCategory.categoryResponse
        // Checked before any state is written, so a late result for another category changes
        // nothing.
        if (handleStack && categoryCode != categoryModel.categoryCode) {
            return false
        }

        categoryModel = backCategory
        _title.value = response.titleName
        _properties.value =
            _properties.value.copy(
                listPriceType = response.convertedData.listPriceType,
                productTotalCount = response.convertedData.itemTotalCount
            )
        // 路径栈维护逻辑
        if (isBackPressed) {
            // A back press pops one level from both the path and the pill history.
            val length = categoryPathFlow.value
            if (length.isNotEmpty()) categoryPathFlow.value = length.dropLast(1)
            if (pillHistory.isNotEmpty()) pillHistory = pillHistory.dropLast(1)
        } else {
            val clickedBestSellersPill = selectedPill?.filterId == "-1"
            // A category with its own pills, unless reached through the bestsellers pill, becomes
            // a new level. Otherwise the top entry is replaced. Example: path [A, B] with leaf C
            // gives [A, C]; with C having pills it gives [A, B, C].
            if (response.pillList.isNullOrEmpty().not() && !clickedBestSellersPill) {
                pushCategoryPath(categoryCode)
            } else {
                val currentPath = categoryPathFlow.value
                categoryPathFlow.value = if (currentPath.isEmpty()) listOf(
                    categoryCode
                ) else currentPath.dropLast(1) + categoryCode
            }
        }
        // false comes from a forced refresh whose category has no pills, and keeps the current
        // pill row.
        if (pillsNotEmpty) {
            // The bestsellers branch wins even on back presses, so a non-STI category with pills
            // always gets the synthetic pill in front of its own list.
            val needAddBestSellersPill = AppInfo.getAppName() != APP_NAME.STI &&
                    !categoryModel.categoryResponse.pillList.isNullOrEmpty()
            val clickedBestSellersPill = selectedPill?.filterId == "-1"
            val hasSubPills = !response.pillList.isNullOrEmpty() && !clickedBestSellersPill
            _pills.value = if (needAddBestSellersPill) {
                listOf(
                    CategoryPill(
                        categoryCode,
                        ResHelper.getString(R.string.pills_bestsellers),
                        "-1",
                        true
                    )
                ) + categoryModel.categoryResponse.pillList!!
            } else if (isBackPressed) {
                // On back, the saved row of the previous level is reused, with the pill matching
                // the restored code marked selected. If there is no history, the model's own pills
                // are used.
                pillHistory.lastOrNull()?.map { pill ->
                    pill.copy(isSelected = pill.categoryCode == categoryCode)
                } ?: categoryModel.categoryResponse.pillList
            } else {
                categoryModel.categoryResponse.pillList
            }
            // History grows only when a new level with sub-pills is shown, never on back.
            if (hasSubPills && !isBackPressed) {
                pushPillHistory(_pills.value!!)
            }
        }
        // Filtering from here on runs over the restored model's products.
        rawProductList = categoryModel.productMapList as List<Map<String, Any?>>
        // Without cached sections, the previous filterItemList is kept and only its states are
        // refreshed.
        if (backFilterSections != null) {
            updateFilterItemList(
                backFilterSections.mapNotNull { section ->
                    runCatching {
                        CategoryFilterItem.convert(section)
                    }.getOrNull()
                }
            )
        }

        // 更新过滤器选项状态
        updateFilterOptionStates()
        // 更新 ViewData
        _filterViewData.value = CategoryFilterViewData(filterItemList, 0)

        // Counts are computed on the fresh view data, and the filtered product list is regenerated
        // after them.
        updateFilterCounts()
        refreshFilteredProducts(categoryCode)
        // Marks the load finished even when it came from the cache.
        _loading.value = CategoryLoadingState.AllComplete
        return true
    }

    /**
     * The given list becomes the new base product list; counts and products are then recomputed
     * for the current model's code.
     */
    suspend fun updateFilterRules(filtererCount: List<Map<String, Any?>>) {
        rawProductList = filtererCount
        updateFilterCounts()
        refreshFilteredProducts(categoryModel.categoryCode)
    }

    fun toggleFilter(
        item: CategoryFilterItem,
        toggledFilterOption: CategoryFilterOption
    ) {
        // Only the view data changes here; filterItemList catches up on the next
        // refreshFilteredProducts or updateFilterItemList.
        _filterViewData.value = _filterViewData.value.copy(
            filterList = _filterViewData.value.filterList.toggleFilterOption(
                  item, toggledFilterOption
            )
        )
        updateFilterCounts()
    }

    // 更新过滤项列表
    fun updateFilterItemList(filterItems: List<CategoryFilterItem>) {
        // Every group is collapsed on each sync; updateFilterOptionStates expands it again only
        // when there is a single group.
        filterItemList = filterItems.map { it.copy(isExpand = false) }
    }

}
