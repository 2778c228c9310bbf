/*
 * Shows a horizontal pager with optional previous and next buttons centred over it and an optional
 * page indicator near the bottom. The pager state comes from the caller when given, or is
 * remembered locally. Both buttons start animated scrolls in a coroutine scope tied to this
 * composition. The box's measured size is kept in state so that the indicator's bottom padding can
 * scale with the box's height.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.zalrolix.fpa.common.view.HorizontalPagerIndicator
import com.zalrolix.fpa.helper.ComposeSizeUtil

import kotlinx.coroutines.launch

@Composable
fun ComposePager(
    pageCount: Int,
    modifier: Modifier = Modifier,
    pagerState: PagerState? = null,
    showIndicator: Boolean = true,
    userScrollEnabled: Boolean = true,
    showArrows: Boolean = true,
    spacing: Float = 0.03f,
    pageContent: @Composable PagerScope.(Int) -> Unit
) {
    // Without a caller state, a remembered state built from pageCount is used. The buttons and the
    // indicator check the pageCount parameter in either case.
    val localPagerState = pagerState ?: rememberPagerState { pageCount }

    // animateScrollToPage suspends and onClick is not a suspend context, so clicks launch into
    // this scope, which is cancelled when the pager leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Starts as IntSize.Zero, so until the first layout the indicator padding is computed from a
    // height of 0.
    val size = remember {
        mutableStateOf<IntSize>(IntSize.Zero)
    }
    Box(
        modifier = modifier.onGloballyPositioned {
            // Each layout pass writes the new size, and a change recomposes the indicator padding
            // that reads it.
            size.value = it.size
        }
    ) {
        HorizontalPager(
            state = localPagerState,
            userScrollEnabled = userScrollEnabled,
            pageContent = pageContent
        )
        if (showArrows) {
            Row(
                modifier = Modifier.align(Alignment.Center).padding(horizontal = 16.dp, vertical = 0.dp)
            ) {
                // Reading currentPage here recomposes the row as pages change, hiding this button
                // on page 0.
                if (localPagerState.currentPage > 0) {
                    IconButton(
                        onClick = {
                            coroutineScope.launch {
                                // The page is read when the coroutine runs, so page 3 goes to 2,
                                // and the coercion keeps the target at 0 or above.
                                val destPage = (localPagerState.currentPage - 1).coerceAtLeast(0)
                                localPagerState.animateScrollToPage(destPage)
                            }
                        },
                    ) {
                    }
                }
                // Takes the free width, keeping the next button on the right even when the
                // previous one is hidden.
                Spacer(Modifier.weight(1f))
                // The last index is pageCount - 1, so with 5 pages this button shows on pages 0
                // through 3.
                if (localPagerState.currentPage < pageCount - 1) {
                    IconButton(
                        onClick = {
                            coroutineScope.launch {
                                val destPage = (localPagerState.currentPage + 1).coerceAtMost(pageCount - 1)
                                localPagerState.animateScrollToPage(destPage)
                            }
                        },
                    ) {
                    }
                }
            }
        }

        // With zero or one page, no indicator is drawn.
        if (showIndicator && pageCount > 1) {
            // The bottom padding is getPxInt of the height times spacing, so a value of 600 with
            // spacing 0.03 gives 18.
            Box(
                modifier = Modifier.padding(bottom = ComposeSizeUtil.getPxInt(size.value.height) * spacing)
                    .align(Alignment.BottomCenter)
            ) {
                HorizontalPagerIndicator(localPagerState)
            }
        }
    }


}
