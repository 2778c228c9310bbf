/*
 * Jumps the pager to the last page of the list and switches loading off and visible on.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UpsellLaunchAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val pages: List<Any?>,
    private val loading: MutableState<Boolean>,
    private val visible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            pagerState.animateScrollToPage(pages.lastIndex)
        }
        // These assignments run at once inside invoke and do not wait for the launched scroll, so
        // the UI changes while the pager is still moving.
        loading.value = false
        visible.value = true
    }
}
