/*
 * Callbacks for the filter panel's apply and reset buttons. Each one closes the panel through
 * isOpen, then launches a coroutine in the given scope to adjust the grid. It then dispatches
 * SWFiltersApplied with the view model's selectedOptionCodes. Apply scrolls the grid with
 * scrollGridAfterFilter. Reset first deselects every option in filterViewDataFlow and calls
 * updateFilterCounts, then uses refreshGridAfterFilter. The event is sent right after launch, so
 * it does not wait for the grid work.
 */
package com.zalrolix.swbusiness.components.categories.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import com.zalrolix.tracklib.SWFiltersApplied
import com.zalrolix.tracklib.TrackEventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilterApplyAction(
    private val fragment: ProductsByCategoryCodeFragment,
    private val scope: CoroutineScope,
    private val isOpen: MutableState<Boolean>,
    private val gridState: LazyGridState
) : () -> Unit {
    override fun invoke() {
        val isFirstReset = ProductsByCategoryCodeFragment.isFirstLaunch
        // 设置 isOpen.value = false
        isOpen.value = false

        // 启动协程
        scope.launch {
            scrollGridAfterFilter(fragment, gridState)
        }

        // 埋点跟踪
        TrackEventManager.dispatch(SWFiltersApplied(fragment.categoryViewModel.selectedOptionCodes))
    }
}

class FilterResetAction(
    private val fragment: ProductsByCategoryCodeFragment,
    private val scope: CoroutineScope,
    private val isOpen: MutableState<Boolean>,
    private val gridState: LazyGridState
) : () -> Unit {
    override fun invoke() {
        val isFirstReset = ProductsByCategoryCodeFragment.isFirstLaunch
        with(fragment.categoryViewModel) {
            val currentFilterData = filterViewDataFlow.value
            // Builds a copy of the filter data with isSelected set to false on every option of
            // every filter, leaving everything else in the data unchanged.
            val resetData = currentFilterData.copy(
                filterList = currentFilterData.filterList.map { item ->
                    item.copy(options = item.options.map { opt ->
                        opt.copy(isSelected = false)
                    })
                }
            )
            filterViewDataFlow.value = resetData
            // Runs only after the flow holds the cleared data, so the counts are computed from the
            // reset selections.
            updateFilterCounts()
        }

        // 设置 isOpen.value = false
        isOpen.value = false

        // 启动协程
        scope.launch {
            refreshGridAfterFilter(fragment, gridState)
        }

        // 埋点跟踪
        TrackEventManager.dispatch(
            SWFiltersApplied(fragment.categoryViewModel.selectedOptionCodes)
        )
    }
}
