/*
 * Runs one of three pager or overlay actions chosen by kind. Both constructor values are cast to
 * the types that kind expects, so a mismatched pair throws ClassCastException on invoke.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.pager.PagerState
import com.zalrolix.ucd.model.ExtraOverlaysDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.OrientationValue

class CallbackLambda(
    private val kind: Int,
    private val primary: Any?,
    private val secondary: Any?
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                val scope = primary as CoroutineScope
                val pagerState = secondary as PagerState
                // Animates one page past the current one inside the given scope, so from page 2 it
                // moves to page 3.
                scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
            }
            1 -> (primary as (OrientationValue?) -> Unit).invoke(
                secondary as OrientationValue?
            )
            else -> {
                val detail = secondary as ExtraOverlaysDetail
                (primary as (String) -> Unit).invoke(detail.upsellKey ?: "")
            }
        }
    }
}
