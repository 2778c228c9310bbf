/*
 * Starts a coroutine in the given scope that animates the pager to a fixed page each time it is
 * invoked.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PagerLaunchAction(
    private val page: Int,
    private val pagerState: PagerState,
    private val scope: CoroutineScope
) : Function0<Unit> {
    override fun invoke() {
        scope.launch { pagerState.animateScrollToPage(page) }
    }
}
