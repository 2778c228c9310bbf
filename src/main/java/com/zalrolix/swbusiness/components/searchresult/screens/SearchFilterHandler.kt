/*
 * Connects the filter UI to the search view model's filterViewData state. SearchFilterHandler
 * toggles one option inside a filter item by writing back a new copy of that state.
 * SearchResultsFilterBar reads both the search response and the filter state, shows the count
 * banner and, while a local flag is true, a modal bottom sheet with the filter content. The flag
 * is handed to the SearchResultsFlagSetter objects given to the banner click and to the sheet's
 * dismiss request, so the sheet's visibility lives only in this composition.
 */
package com.zalrolix.swbusiness.components.searchresult.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.alnoro.jallator.workflow.pages.bestphoto.compose.ComposeContentLambda
import com.zalrolix.swbusiness.components.categories.views.FilterBannerView
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.toggleFilterOptionByValue
import com.zalrolix.swbusiness.ui.AppTheme

class SearchFilterHandler(
    private val fragment: SearchResultsFragment,
) : (CategoryFilterItem, CategoryFilterOption) -> Unit {
    override fun invoke(item: CategoryFilterItem, option: CategoryFilterOption) {
        with(fragment) {
            val filterViewData = getViewModel().filterViewData
            val viewData = filterViewData.value
            // The whole view data is replaced with a copy, changing only filterList, so the new
            // value reaches collectors such as SearchResultsFilterBar.
            filterViewData.value = viewData.copy(
                filterList = viewData.filterList.toggleFilterOptionByValue(item, option)
            )
        }
    }
}

// Banner with the result count; a click on it opens the filter bottom sheet.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchResultsFilterBar(fragment: SearchResultsFragment) {
    AppTheme {
        val searchResponse = fragment.getViewModel().searchResponse.collectAsState().value
        val filterViewData = fragment.getViewModel().filterViewData.collectAsState().value
        // Remembered across recompositions and starting hidden, the flag resets when the
        // composable leaves the composition.
        val showFilterSheet = remember { mutableStateOf(false) }
        // With skipPartiallyExpanded the sheet opens straight to full height, with no half-height
        // stop.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // With no response yet the banner shows 0, and remember keeps one listener instance across
        // recompositions.
        FilterBannerView(searchResponse?.total ?: 0, remember { SearchResultsFlagSetter(showFilterSheet, 0) })
        if (showFilterSheet.value) {
            ModalBottomSheet(
                onDismissRequest = remember { SearchResultsFlagSetter(showFilterSheet, 1) },
                sheetState = sheetState,
                dragHandle = null,
            ) {
                // The content receives the current filter view data, the fragment and the
                // visibility flag, and is drawn in the sheet's column scope.
                ComposeContentLambda(filterViewData, 3, fragment, showFilterSheet).invoke(this, currentComposer, 0)
            }
        }
    }
}
