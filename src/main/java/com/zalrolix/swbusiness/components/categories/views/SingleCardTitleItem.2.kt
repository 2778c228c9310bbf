package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryLoadingState

/**
 * The filter icon rendered as a lazy list item inside [SingleCardTitle].
 */
@Composable
internal fun LazyItemScope.CategoryFilterIconItem(
    loadingState: CategoryLoadingState,
    onFilterClick: () -> Unit
) {
    // The icon is hidden only once loading reaches AllComplete and is shown in every other state.
    FilterIcon(
        modifier = Modifier.padding(start = 16.dp),
        hide = loadingState == CategoryLoadingState.AllComplete,
        onFilterClick = onFilterClick
    )
}
