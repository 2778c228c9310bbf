/*
 * Shows one or two existing Android Views inside Compose as a poster card. For AI poster
 * configurations, a horizontal pager shows a back page only when the view model asks for one, and
 * it then starts on that page. The first page carries a zoom button whose size and margins come
 * from the view model's zoom value and the device screen scale. A page indicator and a white
 * loading or retry overlay are driven by view model state. Otherwise the front view is shown
 * alone, and any view is detached from an earlier parent before AndroidView hosts it.
 */
package com.zalrolix.fpa.composeview.aiposter

import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.alnoro.jallator.workflow.pages.bestphoto.compose.StepperIconContent
import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil
import com.zalrolix.fpa.common.view.HorizontalPagerIndicator
import com.zalrolix.fpa.pages.fragment.AIPosterLoadingAndError
import com.zalrolix.fpa.viewmodel.AIPosterViewModel
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.UCDConfigurations

@Composable
fun AIPosterDesign(
    frontView: View?,
    backView: View?,
    viewModel: AIPosterViewModel,
    ucdConfigurations: UCDConfigurations?,
    onClickZoom: () -> Unit,
    onErrorRetry: () -> Unit,
) {
    // Nothing is drawn without a front view, while a missing back view is tolerated and replaced
    // by the front view.
    if (frontView == null) return

    if (ucdConfigurations?.isAIPoster() == true) {
        // shouldShowBackPage is read as state, so toggling it recomposes the card with a new page
        // count.
        val totalPages = if (viewModel.shouldShowBackPage.value) 2 else 1
        // Two pages give initial page 1, the back page, and one page gives 0; coerceAtLeast only
        // guards the lower bound, since totalPages is never below 1 here.
        val initialPage = (totalPages - 1).coerceAtLeast(0)
        // The page count lambda is re-read on each use, so it follows totalPages, but initialPage
        // only applies when the state is first created.
        val pagerState = rememberPagerState(initialPage = initialPage) { totalPages }

        // A change in the menu's current index or total count, or in the page count, re-runs this
        // effect and snaps the pager back to the initial page; the remembered state would
        // otherwise keep its old position.
        LaunchedEffect(
            viewModel.getAIPosterMenu()?.currentIndex,
            viewModel.getAIPosterMenu()?.totalCount,
            totalPages,
            initialPage
        ) {
            pagerState.scrollToPage(initialPage)
        }

        // Remembered outside the pager, so both pages share one last-seen height and a view is
        // only re-measured when the height differs from it.
        val pagerHeight = remember { mutableIntStateOf(0) }
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // Page 1 hosts the back view when one exists, and every other page hosts the front
            // view.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth()
            ) { page ->
                val currentView = if (page == 1 && backView != null) backView else frontView

                // factory detaches the view first. A View can have only one parent,
                // and adding one that is still attached elsewhere throws.
                AndroidView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onGloballyPositioned { coordinates ->
                            // Re-measure and lay out the hosted view whenever the page height changes
                            if (pagerHeight.intValue != coordinates.size.height) {
                                pagerHeight.intValue = coordinates.size.height
                                // EXACTLY specs force the hosted view to the slot's pixel size, so
                                // a 1080 by 720 slot measures and lays out the view at exactly
                                // 1080 by 720.
                                currentView.measure(
                                    View.MeasureSpec.makeMeasureSpec(
                                        coordinates.size.width,
                                        View.MeasureSpec.EXACTLY
                                    ), View.MeasureSpec.makeMeasureSpec(
                                        coordinates.size.height, View.MeasureSpec.EXACTLY
                                    )
                                )
                                currentView.layout(
                                    0,
                                    0,
                                    coordinates.size.width,
                                    coordinates.size.height
                                )
                            }
                        },
                    factory = {
                        currentView.checkRemove()
                    })

                // Full-page overlay on top of the hosted view, where only page 0 gets the zoom
                // button.
                Box(modifier = Modifier.fillMaxSize()) {
                    if (page == 0) {
                        AIZoomButton(
                            viewModel = viewModel,
                            onClickZoom = onClickZoom
                        )
                    }
                }
            }

            // The indicator appears only when a back page exists.
            if (totalPages > 1) {
                Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                    HorizontalPagerIndicator(
                        pagerState = pagerState,
                        activeColor = colorResource(R.color.primary_color),
                        inactiveColor = Color.LightGray
                    )
                }
            }

            // matchParentSize sizes the panel to the outer Box without changing how that Box is
            // measured, so the white panel covers the pager and indicator while loading or while
            // retry is offered.
            if (viewModel.shouldShowRetry.value || viewModel.isLoadingVisible.value) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(Color.White),
                    contentAlignment = Alignment.Center
                ) {
                    AIPosterLoadingAndError(
                        viewModel = viewModel,
                        onButtonClick = onErrorRetry
                    )
                }
            }
        }
    } else {
        // Without an AI poster configuration there is no pager, zoom button, indicator or loading
        // overlay.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            AndroidView(
                factory = { frontView.checkRemove() },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Composable
fun BoxScope.AIZoomButton(viewModel: AIPosterViewModel, onClickZoom: () -> Unit) {
    // The button emits nothing unless the view model flag is set.
    if (viewModel.shouldShowZoomButton.value) {
        val context = LocalContext.current
        // The scale is read once and kept for as long as this composable stays in the composition.
        val screenScale = remember { ScreenUtil.getScreenScale(context) }
        // Thresholds are checked from the highest down, so a zoom of 1.3 fails 1.4 and 1.33 but
        // passes 1.27, giving a 36 dp end margin before scaling.
        val margin = when {
            viewModel.zoom.value >= 1.4f -> (45 + 5).dp
            viewModel.zoom.value >= 1.33f -> (37 + 5).dp
            viewModel.zoom.value >= 1.27f -> (31 + 5).dp
            else -> (25 + 5).dp
        }

        Box(
            modifier = Modifier.Companion
                .align(Alignment.BottomEnd)
                .padding(end = margin * screenScale, bottom = 30.dp * screenScale)
        ) {
            IconButton(
                onClick = onClickZoom,
                modifier = Modifier
                    .background(color = Color.White.copy(alpha = 0.5f), shape = CircleShape)
                    .size((30 + 8).dp * screenScale)
            ) {
                // The composable lambda from StepperIconContent is invoked in place with the
                // current composer, so its icon becomes the button's content.
                StepperIconContent(screenScale, 4).invoke(currentComposer, 0)
            }
        }
    }
}

// Detaches the view from its current parent so it can be hosted again
fun View.checkRemove(): View {
    (this.parent as? ViewGroup)?.removeView(this)
    // The same view is returned, so the call can serve directly as a factory result; a view
    // without a ViewGroup parent comes back unchanged.
    return this
}
