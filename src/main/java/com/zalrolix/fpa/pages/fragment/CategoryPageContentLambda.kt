/*
 * Renders CategoryPage from the fragment's view model. Pills, filter data and products are
 * collected as lifecycle-aware state, so the page recomposes when any of them emits. Filter clicks
 * go straight to the view model. Product clicks go to CategoryClickLambda with kind 1, and the
 * bottom button, filter list button and search go to CategoryFragmentAction with kinds 0, 1 and 2.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.compose.collectAsStateWithLifecycle

class CategoryPageContentLambda(
    val fragment: CategoryFragment,
    val isFirstLoad: Boolean,
    val isLoading: Boolean,
    val composeView: ComposeView,
) : @Composable (List<*>) -> Unit {

    @Composable
    override fun invoke(it: List<*>) {
        val categoryPills by fragment.categoryViewModel.pillList.collectAsStateWithLifecycle()
        val filterData by fragment.categoryViewModel.filterViewData.collectAsStateWithLifecycle()

        val bannerUrl = fragment.sectionCategory?.bannerImage
        val products by fragment.categoryViewModel.productList.collectAsStateWithLifecycle()
        // Remembered grid state keeps the scroll position across recompositions.
        val gridState = rememberLazyGridState()
        // The filter panel starts hidden. The state is remembered and passed as MutableState so
        // CategoryPage can open and close it across recompositions.
        val filterVisibilityState = remember { mutableStateOf(false) }

        // Search shows only when the section allows it, and item details are hidden for the
        // pet_portraits section. A pill loads its own category's products.
        CategoryPage(
            data = products,
            bannerUrl = bannerUrl,
            menuList = categoryPills,
            filterData = filterData,
            filterVisibilityState = filterVisibilityState,
            categoryFilterItemTitleClick = fragment.categoryViewModel::toggleItemSelection,
            categoryFilterClicked = fragment.categoryViewModel::toggleFilterOption,
            pillFilterClicked = { pill -> fragment.categoryViewModel.fetchCategoryDataNewAsync(pill.categoryCode, skipPillList = true) },
            onProductClick = remember(fragment) { CategoryClickLambda(fragment, 1) },
            showFilterButton = !isLoading,
            showSearch = fragment.sectionCategory?.isDisplaySearch ?: false,
            showItemDetail = fragment.sectionCategory?.sectionKey != "pet_portraits",
            bottomCTAButtonConfigs = remember(fragment) { CategoryFragmentAction(fragment, 0) },
            filterListButtonConfigs = remember(fragment) { CategoryFragmentAction(fragment, 1) },
            clickedSearch = remember(fragment) { CategoryFragmentAction(fragment, 2) },
            gridState = gridState,
        )
    }
}
