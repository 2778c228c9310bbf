package com.zalrolix.fpa.composeview

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ImageCarouselView(
    list: List<String>?,
    modifier: Modifier = Modifier,
    pagerState: PagerState? = null,
    enableIndicator: Boolean = true,
    enableTitle: Boolean = true,
    enableOnTap: Boolean = true
) {
    // A null or empty list renders nothing, and ComposePager is not called.
    list?.takeIf {
        it.isNotEmpty()
    }?.let {
        ComposePager(
            pageCount = it.size,
            modifier = modifier,
            pagerState = pagerState,
            enableIndicator = enableIndicator,
            enableTitle = enableTitle,
            enableOnTap = enableOnTap
        ) { index ->
            PagerItemContent(index = index, list = it)
        }
    }
}
