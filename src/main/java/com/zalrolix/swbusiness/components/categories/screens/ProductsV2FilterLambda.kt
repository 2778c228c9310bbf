/*
 * Hides the V2 filter sheet, scrolls the grid to its first item and tracks the applied filters, in
 * one of two modes. The two constructors take the same four values in a different order: scope
 * first gives caseIndex 0, fragment first gives caseIndex 1. Mode 1 first clears every filter
 * selection and recounts before doing the same closing steps. Both modes read the view model
 * through the fragment each time they run.
 */
package com.zalrolix.swbusiness.components.categories.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import com.zalrolix.tracklib.SWFiltersApplied
import com.zalrolix.tracklib.TrackEventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProductsV2FilterLambda : Function0<Any?> {

    val caseIndex : Int

    val scope: CoroutineScope
    val fragment: ProductsByCategoryCodeFragmentV2
    val state: MutableState<Boolean>
    val gridState: LazyGridState

    /**
     * Only the argument order picks the mode, so swapping the first two arguments at a call site
     * switches from plain close to reset.
     */
    constructor(
        fragment: ProductsByCategoryCodeFragmentV2,
        scope: CoroutineScope,
        state: MutableState<Boolean>,
        gridState: LazyGridState
    ) {
        this.caseIndex = 1
        this.fragment = fragment
        this.scope = scope
        this.state = state
        this.gridState = gridState
    }

    constructor(
        scope:CoroutineScope,
        fragment: ProductsByCategoryCodeFragmentV2,
        state: MutableState<Boolean>,
        gridState: LazyGridState
    ) {
        this.caseIndex = 0
        this.scope = scope
        this.fragment = fragment
        this.state = state
        this.gridState = gridState
    }

    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                // The scroll runs in a coroutine launched in scope and is not awaited. Tracking is
                // dispatched right after the launch call.
                state.value = false
                scope.launch {
                    gridState.scrollToItem(0)
                }
                TrackEventManager.dispatch(SWFiltersApplied(fragment.getViewModel().getAppliedFilters()))
            }
            else -> {
                // Resets every option to unselected with its full range, and collapses all filters
                val vm = fragment.getViewModel()
                val oldState = vm.filterViewDataState.value
                // Example: an option with range 10..200 and a selection of 50..80 goes back to
                // unselected with 10..200. Every group is also collapsed.
                val newList = oldState.filterList.map { filter ->
                    filter.copy(
                        options = filter.options.map { opt ->
                            opt.copy(
                                selected = false,
                                selectedMin = opt.range.min,
                                selectedMax = opt.range.max
                            )
                        },
                        isExpand = false
                    )
                }
                vm.filterViewDataState.value = oldState.copy(filterList = newList)

                // The counts are updated only after the cleared list is written to the state, so
                // they are worked out from the reset selections.
                vm.updateFilterCounts()
                state.value = false
                scope.launch {
                    gridState.scrollToItem(0)
                }
                TrackEventManager.dispatch(SWFiltersApplied(fragment.getViewModel().getAppliedFilters()))
            }

            }


        return Unit
    }
}
