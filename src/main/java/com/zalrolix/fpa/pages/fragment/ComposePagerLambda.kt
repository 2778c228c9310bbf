/*
 * Supplies the content of each page of a Compose pager as a Function4 taking the pager scope, page
 * index, Composer and change flags. The constructor used sets the mode. The overlay-list
 * constructor sets type 0, which draws the indexed PCUOverlay with its optional banner on top. The
 * PagerState constructor sets type 1, which draws a wheel-style row that shrinks with distance
 * from the current page. invoke casts source, items and handler back according to type, so they
 * must match what the chosen constructor stored.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import com.zalrolix.fpa.model.PCUOverlay
import com.zalrolix.ucd.model.UCDFullData
import kotlin.jvm.functions.Function4
import kotlin.math.abs

/**
 * Pager page content. Type 0 shows a PCU overlay page with its optional banner,
 * any other type shows a scaled wheel picker row.
 */
class ComposePagerLambda private constructor(
    private val type: Int,
    private val source: Any?,
    private val items: List<*>,
    private val itemHeight: Float,
    private val handler: Any?,
) : Function4<PagerScope, Int, Composer, Int, Unit> {

    constructor(
        state: PagerState,
        items: List<*>,
        itemHeight: Float,
        content: @Composable (Any?, Boolean) -> Unit,
    ) : this(1, state, items, itemHeight, content)

    constructor(
        overlays: List<PCUOverlay>,
        itemHeight: Float,
        data: UCDFullData,
        content: MutableState<Any?>,
    ) : this(0, data, overlays, itemHeight, content)

    override fun invoke(
        p1: PagerScope,
        p2: Int,
        p3: Composer,
        p4: Int,
    ) {
        when (type) {
            0 -> {
                val data = source as UCDFullData
                @Suppress("UNCHECKED_CAST")
                val content = handler as MutableState<Any?>
                val overlay = items[p2] as PCUOverlay
                val bannerDetail = overlay.banner
                // The banner's top margin is a fraction of itemHeight, and it is 0.1 when there is
                // no banner. For example, itemHeight 600 with margin 0.1 gives 60.dp of top
                // padding.
                val bannerOffset = bannerDetail?.topMargin ?: 0.1f
                val paddingTop = (itemHeight * bannerOffset).dp
                Box {
                    PCUItemView(data, overlay, onClick = remember { StateLambda(content, 0) })
                    if (bannerDetail != null) {
                        BannerGroup(
                            bannerDetail,
                            Modifier
                                .align(Alignment.TopCenter)
                                .fillMaxWidth(0.88f)
                                .padding(top = paddingTop)
                        )
                    }
                }
            }
            else -> {
                val state = source as PagerState
                @Suppress("UNCHECKED_CAST")
                val content = handler as @Composable (Any?, Boolean) -> Unit
                // distance of this page from the current one, 0 when centered
                val page = state.currentPage - p2
                // The distance is clamped to 0..2 and then halved. The centered page gives 0 and
                // scale 1. One page away with no offset gives 0.5 and scale 0.65. Two or more
                // pages away gives 1 and scale 0.3.
                val center = abs(state.currentPageOffsetFraction + page).coerceIn(0.0f, 2.0f) / 2f
                val scale = lerp(1f, 0.3f, center)
                // Wraps the page index onto items, so the pager may have more pages than items.
                // items must not be empty, because % by zero throws.
                val pager = p2 % items.size
                // Selection compares the unwrapped page index with the current page, so only the
                // page actually centered counts as selected.
                val isSelected = p2 == state.currentPage
                Box(
                    modifier = Modifier
                        .height(itemHeight.dp)
                        .fillMaxWidth()
                        .graphicsLayer {
                            this.scaleX = scale
                            this.scaleY = scale
                        },
                    contentAlignment = Alignment.Center
                ) {
                    content(items[pager], isSelected)
                }
            }
        }
    }
}
