package com.zalrolix.swbusiness.components.categories.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrolix.swbusiness.data.CategoryModel
import com.zalrolix.swbusiness.repository.SwBusinessRepository
import com.zalrolix.ucd.model.FilterSection
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CategoryViewModel : ViewModel() {

    // Filter change signals, consumed by the loop started in fetchCategoryDataNew
    private val _signalChannel = Channel<String>()
    private val _categoryStack = CategoryStack()
    private lateinit var _categoryModel: CategoryModel

    private val _categoryPathFlow = MutableStateFlow<List<String>>(emptyList())

    // Filter section rules
    private val _filterRules = MutableStateFlow<List<FilterSection>>(emptyList())
    val filterRules: StateFlow<List<FilterSection>> = _filterRules

    private suspend fun restoreOldState(categoryCode: String?, newCategory: Boolean, restoredCategory: Boolean, restoreFilters: Boolean) {
        TODO()
    }

    private suspend fun onPillClicked(pillModel: Any?, collapsePillHistory: String?, newCategory: String?) {
        TODO()
    }

    private suspend fun generateProductListByFilteredProductMapList(filteredProductMapList: List<*>, selectedItemList: ArrayList<*>, filterCode: String) {
        TODO()
    }

    private suspend fun fetchAllSearchResultData(
        searchResultFilterList: String?,
        version: String?,
        category: String?
    ) {
        TODO()
    }

    internal suspend fun fetchCategoryDataNew(
        categoryCode: String,
        forceRefresh: Boolean,
        forceRefresh2: Boolean,
        searchResultFilterDataMapKey: String?,
        searchResultSelectedItemList: String?,
        searchResultSortKey: String?
    ) {
        // Both fetches start at once; a failed category fetch yields null, so the model keeps its
        // previous value.
        val categoryDataDeferred = viewModelScope.async {
            runCatching {
                SwBusinessRepository.fetchCategoryData(
                    categoryCode,
                    forceRefresh,
                    searchResultFilterDataMapKey = searchResultFilterDataMapKey,
                    searchResultSelectedItemList = searchResultSelectedItemList,
                    searchResultSortKey = searchResultSortKey
                )
            }.getOrNull()
        }
        // A failed filter fetch yields an empty list, so the filter rules are cleared rather than
        // left stale.
        val filterDataDeferred = viewModelScope.async {
            runCatching { SwBusinessRepository.fetchProductListFilter(categoryCode, forceRefresh) }.getOrNull()
                ?: emptyList()
        }
        // Every signal only triggers a refresh; the received value itself is not used
        viewModelScope.launch {
            // Suspends between signals and ends only when the channel closes or viewModelScope is
            // cancelled.
            for (signal in _signalChannel) {
                refreshFilteredProducts(categoryCode)
            }
        }
        // Filter rules are published only after the category result has been awaited.
        categoryDataDeferred.await()?.let { _categoryModel = it }
        updateFilterRules(filterDataDeferred.await())
    }

    private suspend fun refreshFilteredProducts(filterCode: String) {
        TODO()
    }

    private suspend fun selectCategory(
        categoryCode: String,
        useCache: Boolean = false,
        forceRefresh: Boolean,
        restoreFilters: Boolean = false
    ) {
        TODO()
    }

    private suspend fun refreshProductList(productMapList: List<*>) {
        TODO()
    }

    private fun updateSelectedPosition(position: Int) {
        TODO()
    }

    /**
     * Throws UninitializedPropertyAccessException until one category fetch has succeeded.
     */
    fun getCategoryModel(): CategoryModel = _categoryModel

    protected fun updateFilterRules(filterRules: List<FilterSection>) {
        _filterRules.value = filterRules ?: emptyList()
    }

    fun changeFilter(filteredProductMapList: List<*>, selectedItemList: ArrayList<*>, filterCode: String) {
        viewModelScope.launch {
            generateProductListByFilteredProductMapList(filteredProductMapList, selectedItemList, filterCode)
        }
    }

    protected fun changeFilterBySendSignal(filterCode: String) {
        viewModelScope.launch {
            // The channel has no buffer, so this waits until the refresh loop receives the code.
            _signalChannel.send(filterCode)
        }
    }

    fun onBackPressed() {
        viewModelScope.launch {
            // Picks the parent of the current category: for path [a, b, c] this gives b. A
            // one-entry path gives that entry, and an empty path throws NoSuchElementException.
            val parentCode = _categoryPathFlow.value.takeLast(2).first()
            _categoryStack.setCurrentCategory(parentCode)
            selectCategory(parentCode, forceRefresh = false)
        }

    }

    /**
     * Shows the matched cards when card match is on and there are matches.
     * Otherwise, shows the product map list of the current category.
     */
    fun showCardMatchChanged(showCardMatch: Boolean, matchedProductMapList: List<*>, position: Int) {
        viewModelScope.launch {
            // An empty match list falls back to the category's own products even when card match
            // is on.
            if (showCardMatch && matchedProductMapList.isNotEmpty()) {
                updateSelectedPosition(position)
                refreshProductList(matchedProductMapList)
            } else {
                refreshProductList(getCategoryModel().productMapList)
            }
        }
    }

}
