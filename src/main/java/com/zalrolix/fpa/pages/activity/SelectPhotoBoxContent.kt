/*
 * Renders the photo pager and its page indicator inside a BoxWithConstraints scope supplied by
 * SelectPhotoComposeContent. It first works out a horizontal content padding so the design sits in
 * the middle of each page. That padding comes from the screen size, the activity's collapsedRatio,
 * and either the overlay's aspect ratio or the first sub-template's web size. Each page is drawn
 * by a fresh SelectPhotoPagerItemContent that shares the same pager state, list states and max
 * width. The dots below read the same PagerState, so their count and highlight follow the pager.
 */
package com.zalrolix.fpa.pages.activity

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.fpa.helper.ComposeSizeUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.CanvasLayout
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.zalrolix.ucd.utils.getOverlaySize
import com.zalrolix.ucd.utils.hasOverlay

internal class SelectPhotoBoxContent(
    private val activity: SelectPhotoHolderActivity,
    private val pagerState: PagerState,
    private val layoutsState: State<List<CanvasLayout>>,
    private val templatesState: State<List<UCDFullData>>,
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(
        box: BoxWithConstraintsScope
    ) {
        // Pixel width from the box constraints; when it is not positive, the screen width is used
        // below instead.
        val maxWidth = box.constraints.maxWidth
        val configurations = activity.ucdConfigurations
        val orientation = configurations?.customerConfig?.options?.orientation

        // Horizontal content padding that centers the design inside the pager
        val webTarget = remember(orientation, maxWidth) {
            val template = activity.ucdTemplate
            val subTemplate = template?.subTemplates?.firstOrNull()
            val realMaxWidth = if (maxWidth > 0) maxWidth else DeviceUtil.getScreenWidth(activity)
            val screenHeight = DeviceUtil.getScreenHeight(activity)
            val toolbarHeight = ResourceUtil.getDimensionPixelSize2(R.dimen.ucd_toolbar_height)
            // Vertical room for the design: the collapsed share of the screen, minus the toolbar,
            // minus the design padding on top and bottom. For example, 2000 * 0.7 - 100 - 50 * 2 =
            // 1200.
            val contentMaxHeight =
                screenHeight * activity.collapsedRatio - toolbarHeight - getDesignViewPadding(
                    UCDFullData(activity.ucdTemplate, activity.ucdConfigurations)
                ) * 2
            val target = if (hasOverlay(activity.ucdConfigurations)) {
                val (overlayWidth, overlayHeight) = getOverlaySize(
                    activity.ucdConfigurations,
                    subTemplate
                )
                ((realMaxWidth - overlayWidth.toDouble() / overlayHeight.toDouble() * contentMaxHeight) / 2.0f)
                    .toFloat()
                    .coerceAtLeast(0.0f)
            } else ((realMaxWidth - (subTemplate?.webW
                ?: 0.0) / (subTemplate?.webH
                ?: 1.0) * contentMaxHeight - 50)
                .toFloat() / 2.0f)
                .coerceAtLeast(0.0f)

            target
        }

        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = ComposeSizeUtil.getPxFloat(webTarget))
        ) { page ->
            SelectPhotoPagerItemContent(
                pagerState,
                activity,
                layoutsState,
                templatesState,
                maxWidth
            ).invoke(this@HorizontalPager, page)
        }

        // Page indicator dots
        Row(
            with(box) {
                Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
            },
            horizontalArrangement = Arrangement.Center
        ) {
            // One dot per pager page; the current page's dot is dark gray and the rest are gray.
            for (iteration in 0 until pagerState.pageCount) {
                val color =
                    if (pagerState.currentPage == iteration) Color.DarkGray else Color.Gray
                Box(
                    modifier = Modifier
                        .padding(5.dp)
                        .clip(CircleShape)
                        .background(color)
                        .size(5.dp)
                )
            }
        }
    }
}
