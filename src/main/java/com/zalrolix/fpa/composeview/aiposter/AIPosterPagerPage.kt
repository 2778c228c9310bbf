/*
 * Shows one page of a Compose pager: the page whose number equals pageIndex hosts hostView with a
 * zoom button on top, and every other page shows pageView if there is one. The pages are linked
 * through sizeState. The current page's Box passes it to its size-change handler, and the other
 * pages read its integer value as their view's minimum height.
 */
package com.zalrolix.fpa.composeview.aiposter

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.viewinterop.AndroidView
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.fpa.viewmodel.AIPosterViewModel

class AIPosterPagerPage(
    private val pageIndex: Int,
    private val pageView: View?,
    private val sizeState: MutableIntState,
    private val hostView: View,
    private val viewModel: AIPosterViewModel,
    private val onZoomClick: () -> Unit
) {

    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        // The scope argument is not read; only the page number decides which branch renders.
        if (page == pageIndex) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged(ActionDispatcher(sizeState, 7))
            ) {
                // The factory result is cast to View, so a non-View result throws
                // ClassCastException when the page is first composed.
                AndroidView(
                    factory = { AndroidViewLambda(2, hostView)(it) as View },
                    update = { AndroidViewLambda(3, hostView)(it) }
                )

                AIZoomButton(viewModel, onZoomClick)
            }
        } else {
            // When pageView is null, pages other than pageIndex emit nothing at all.
            pageView?.let { view ->
                Box(modifier = Modifier.fillMaxWidth()) {
                    // The update block reads sizeState.intValue, so Compose runs it again whenever
                    // that state changes, not only on recomposition.
                    AndroidView(
                        factory = { AndroidViewLambda(4, view)(it) as View },
                        update = {
                            // Keep the other pages as tall as the measured current page
                            view.minimumHeight = sizeState.intValue
                        }
                    )
                }
            }
        }
    }
}
