package com.zalrolix.swbusiness.components.categories.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryLoadingState
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryViewModel
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryViewModelV2
import com.zalrolix.swbusiness.components.categories.views.CategoryView
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.tracklib.SWPillsClicked
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.model.categorys.CategoryPill

/**
 * A category's product screen: the view model's title, pills, products, loading state and
 * properties shown by CategoryView. A product tap hands its index and item on; a failed or empty
 * load is retried from the filter icon.
 */
@Composable
fun CategoryProductsScreen(
    viewModel: CategoryViewModel,
    gridState: LazyGridState,
    listState: LazyListState,
    onItemClick: (Int, CategoryFilterItem?, Any?) -> Unit,
    onPillClick: (CategoryPill) -> Unit,
    onRefresh: () -> Unit,
    onRetry: () -> Unit
) {
    val title by viewModel.title.collectAsState()
    val pills by viewModel.pills.collectAsState()
    val items by viewModel.productItems.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val properties by viewModel.properties.collectAsState()
    CategoryView(
        gridState = gridState,
        listState = listState,
        loadingState = loading,
        isFirstLoad = loading == CategoryLoadingState.Initial,
        items = items,
        title = title,
        pills = pills,
        properties = properties,
        pageSize = items.size,
        onFilterIconClicked = if (items.isEmpty()) onRetry else onRefresh,
        onPillClicked = onPillClick,
        onProductClicked = { item -> onItemClick(items.indexOf(item), null, item) },
        onFavoriteClicked = { item -> onItemClick(items.indexOf(item), null, item) }
    )
}

/**
 * The same screen for CategoryViewModelV2: the loaded title is handed to onTitleLoaded, each
 * product shown is reported to onTrackProductItemViewed, a favourite tap flips the product's
 * favourite flag, a pill tap is tracked, and the filter icon refreshes the filtered products.
 */
@Composable
fun CategoryProductsScreen(
    viewModel: CategoryViewModelV2,
    gridState: LazyGridState,
    onItemClicked: (Any?) -> Unit,
    onTrackProductItemViewed: (Any?) -> Unit,
    onFavoriteClicked: (String?, Boolean) -> Unit,
    onTitleLoaded: (String) -> Unit,
    onSortChanged: () -> Unit,
    onFilterChanged: () -> Unit
) {
    val title by viewModel.titleFlow.collectAsState()
    val pills by viewModel.pills.collectAsState()
    val items by viewModel.productItems.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val properties by viewModel.properties.collectAsState()
    LaunchedEffect(title) { title?.let(onTitleLoaded) }
    LaunchedEffect(items) { items.forEach(onTrackProductItemViewed) }
    CategoryView(
        gridState = gridState,
        loadingState = loading,
        isFirstLoad = loading == CategoryLoadingState.Initial,
        items = items,
        title = title,
        pills = pills,
        properties = properties,
        pageSize = items.size,
        onFilterIconClicked = onFilterChanged,
        onPillClicked = { pill -> TrackEventManager.dispatch(SWPillsClicked(pill.categoryTitle)) },
        onProductClicked = onItemClicked,
        onFavoriteClicked = { item -> onFavoriteClicked(item.id, item.isFavorite == 0) }
    )
}
