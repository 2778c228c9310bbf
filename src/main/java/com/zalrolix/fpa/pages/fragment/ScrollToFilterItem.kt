/*
 * Waits 200 ms, then animates the list so the item at index becomes the first visible item where
 * possible.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.delay

internal suspend fun scrollToFilterItem(state: LazyListState, index: Int) {
    delay(200L)
    state.animateScrollToItem(index)
}
