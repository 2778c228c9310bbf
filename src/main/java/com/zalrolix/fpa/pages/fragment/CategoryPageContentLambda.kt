package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Content for the category screen. The List argument is never read; everything comes from the
 * fragment and its view model.
 */
class CategoryPageContentLambda(
    val fragment: CategoryFragment,
    val isFirstLoad: Boolean,
    val isLoading: Boolean,
    val composeView: ComposeView,
) : @Composable (List<*>) -> Unit {

    @Composable
    override fun invoke(it: List<*>) {
        val categoryPills by fragment.categoryViewModel.categoryPills.collectAsStateWithLifecycle()
        val filterData by fragment.categoryViewModel.filterData.collectAsStateWithLifecycle()
        val title by fragment.categoryViewModel.pageTitle.collectAsStateWithLifecycle()

        // Read straight from the fragment on each recomposition, not collected from a flow like
        // the values above.
        val bannerUrl = fragment.sectionCategory?.bannerImage
        val products by fragment.categoryViewModel.products.collectAsStateWithLifecycle()
        // The same grid state goes to the page and to the scroll callback, so both work with one
        // scroll position.
        val gridState = rememberLazyGridState()

        // showLoading is true only on the first load while isLoading is false. Search shows only
        // when the section allows it, and components are hidden for the pet_portraits section.
        CategoryPage(
            products = products,
            bannerImage = bannerUrl,
            title = title,
            filterPills = categoryPills,
            filterData = filterData,
            sort = fragment.categoryViewModel.selectedSort,
            onChipRemove = remember(fragment) { CategoryClickLambda(fragment, 0) },
            onSortSelect = fragment::onSortSelect,
            onScrollChanged = remember(fragment, isFirstLoad, composeView, gridState) {
                // The remember keys include gridState and isFirstLoad, so this callback is rebuilt
                // when either changes.
                androidx.compose.foundation.pager.h(fragment, isFirstLoad, composeView, gridState)
            },
            onItemSelect = remember(fragment) { CategoryClickLambda(fragment, 1) },
            showLoading = isFirstLoad && !isLoading,
            isDisplaySearch = fragment.sectionCategory?.isDisplaySearch ?: false,
            isShowComponents = fragment.sectionCategory?.sectionKey != "pet_portraits",
            onShowLoading = remember(fragment) { CategoryFragmentAction(fragment, 0) },
            onShowErrorView = remember(fragment) { CategoryFragmentAction(fragment, 1) },
            onRetrySearch = remember(fragment) { CategoryFragmentAction(fragment, 2) },
            gridState = gridState,
        )
    }
}
