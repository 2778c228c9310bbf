package com.zalrolix.screens.mydeals.upsell.product.aifilter

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State

internal suspend fun AIFilterScreenPageScroll(
    pagerState: PagerState,
    viewModel: AIFilterViewModel,
    indexState: State<Int?>,
    itemsState: State<List<AIFilterPagerItem>>,
) {
    // scroll to the requested page if it exists, then clear the request
    val value = (indexState.value) ?: return

    // An out-of-range request is skipped, but it is still cleared below so it is not retried.
    if (value < itemsState.value.size)
        pagerState.animateScrollToPage(value)

    viewModel.mutableLastIndex.value = null
}
