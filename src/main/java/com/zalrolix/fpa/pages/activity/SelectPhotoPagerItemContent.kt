/*
 * Draws one pager page: the DesignView for that page's preview, with a transparent clickable layer
 * on top that reports the page's layout id to the activity. While composing, it also writes the
 * current page's layout id into activity.orientationKey. When the current page changes, it runs
 * syncSelectedLayout. Page indexes are clamped separately into the layout and preview lists,
 * because the pager's count follows the preview list. Nothing is drawn while either list is empty.
 */
package com.zalrolix.fpa.pages.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.zalrolix.fpa.pages.fragment.DesignView
import com.zalrolix.ucd.model.CanvasLayout
import com.zalrolix.ucd.model.UCDFullData

internal class SelectPhotoPagerItemContent(
    private val pagerState: PagerState,
    private val activity: SelectPhotoHolderActivity,
    private val layoutsState: State<List<CanvasLayout>>,
    private val templatesState: State<List<UCDFullData>>,
    private val maxWidth: Int
) {

    @Composable
    operator fun invoke(
        pagerScope: PagerScope,
        page: Int
    ) {
        val layouts = layoutsState.value

        if (layouts.isNotEmpty()) {
            val templates = templatesState.value
            if (templates.isNotEmpty()) {
                // Clamping keeps indexing in range when the two lists differ in length; for
                // example, page 4 with 3 layouts uses layout 2.
                val pager = page.coerceIn(0, layouts.size - 1)
                val currentPager = pagerState.currentPage.coerceIn(0, layouts.size - 1)
                val currentLayoutId = layouts[pager].id
                val selectedLayoutId = layouts[currentPager].id
                // Written on every composition of any page, so it follows the current page; a null
                // layout id becomes an empty string.
                activity.orientationKey = selectedLayoutId ?: ""

                // Each composed page launches this effect, so one currentPage change can run
                // syncSelectedLayout once per composed page.
                LaunchedEffect(pagerState.currentPage) {
                    syncSelectedLayout(
                        activity,
                        pagerState,
                        layoutsState
                    )
                }
                // The preview index is clamped against the preview list's own size.
                val sourcePhoto = templates[page.coerceIn(0, templates.size - 1)]

                val modifier = Modifier.fillMaxWidth()
                Box(modifier = modifier, contentAlignment = Alignment.TopCenter) {
                    Box {
                        DesignView(
                            modifier = Modifier,
                            data = sourcePhoto,
                            designViewHeightRatio = activity.collapsedRatio,
                            maxDesignWidthPx = maxWidth
                        )
                        // >>> 添加点击监听  >>
                        val source = remember { MutableInteractionSource() }
                        // matchParentSize makes this layer cover exactly the DesignView, and the
                        // null indication suppresses the ripple, so taps land here with no visual
                        // feedback.
                        Box(
                            Modifier
                                .matchParentSize()
                                .clickable(
                                    indication = null,
                                    interactionSource = source,
                                    enabled = true,
                                    onClick = {
                                        activity.selectPhotoStatus(currentLayoutId)
                                    }
                                )
                        )
                        // << 添加点击监听 << //
                    }
                }
            }
        }
    }
}
