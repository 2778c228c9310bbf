/*
 * Shows a model's items in a vertical grid with a fixed number of columns and, when showLoading is
 * true, asks the model for the next page as the user scrolls near the end. The grid reads the
 * model's items state, so each appended page recomposes it. A LaunchedEffect watches the last
 * visible index and starts loadMore in a scope tied to this composition.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun <T> LoadMoreGrid(
    showLoading: Boolean = true,
    model: LoadMoreListModel<T>,
    columns: Int,
    state: LazyGridState = rememberLazyGridState(),
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    userScrollEnabled: Boolean = true,
    itemContent: @Composable (T) -> Unit,
) {
    // Loads run in this scope and not inside the collector, so a slow page fetch does not stop the
    // collector from seeing new scroll positions.
    val coroutineScope = rememberCoroutineScope()
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = modifier,
        state = state,
        contentPadding = contentPadding,
        reverseLayout = reverseLayout,
        verticalArrangement = verticalArrangement,
        horizontalArrangement = horizontalArrangement,
        flingBehavior = flingBehavior,
        userScrollEnabled = userScrollEnabled
    ) {
        // Reading the state value here makes the grid recompose when the model appends a page.
        val list = model.items.value
        items(list.size) {
            itemContent(list[it])
        }
    }
    if (showLoading) {
        // Keyed on the grid state, so the collector restarts only when a different state object is
        // passed.
        LaunchedEffect(state) {
            // Load the next page once the scroll position gets within two rows of the end
            snapshotFlow {
                // Uses the first visible index when no items are laid out yet.
                state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: state.firstVisibleItemIndex
            }.collect {
                // With 40 items and 4 columns, this fires once the last visible index reaches 32.
                // While the list is empty the threshold is negative, so the first emission
                // requests a page.
                if (it >= model.items.value.size - columns * 2 && model.hasMore) {
                    coroutineScope.launch { model.loadMore() }
                }
            }
        }
    }
}
