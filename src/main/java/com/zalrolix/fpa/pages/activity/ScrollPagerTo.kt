package com.zalrolix.fpa.pages.activity

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollPagerTo(pagerState: PagerState, page: Int) {
    val current = pagerState.currentPage
    // Scrolls only to a different page below pageCount; negatives are ignored.
    if (current != page && page < pagerState.pageCount) {
        if (page >= 0) {
            pagerState.scrollToPage(page)
        }
    }
}
