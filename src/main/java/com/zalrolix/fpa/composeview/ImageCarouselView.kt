/*
 * Shows a pager over a list of strings, rendering nothing when the list is null or empty.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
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
    list?.takeIf {
        it.isNotEmpty()
    }?.let {
        // Each page body comes from PagerItemContent for the list and is invoked directly with
        // this pager scope, the page index and the current composer.
        ComposePager(
            pageCount = it.size,
            modifier = modifier,
            pagerState = pagerState,
            showIndicator = enableIndicator
        ) { index ->
            PagerItemContent(it, 0).invoke(this, index, currentComposer, 0)
        }
    }
}
