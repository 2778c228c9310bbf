/*
 * Suspends while the grid animates back to its first item.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.foundation.lazy.grid.LazyGridState

internal suspend fun scrollToTop(state: LazyGridState) {
    state.animateScrollToItem(0)
}
