/*
 * Draws page-indicator dots for a Compose pager, showing a window of dots around the current page
 * with smaller dots at its edges. LoopPagerIndicator turns the current page plus the swipe
 * fraction into a float state. PagerIndicator reads that state inside its draw lambda, rounds it
 * to the nearest page, takes the window from visibleDotRange and sizes each dot from dotStateFor.
 */
package com.zalrolix.views.composeview

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zalrolix.fpie.R
import kotlin.math.roundToInt

@Composable
@JvmName("LoopPagerIndicator_aKMesNw")
fun LoopPagerIndicator(pagerState: PagerState, activeColor: Color = colorResource(R.color.ucd_theme), inactiveColor: Color = colorResource(R.color.reprint_gray_button_color), modifier: Modifier = Modifier, maxDots: Int = 7, icon: Painter = CirclePainter, size: Dp = 6.dp, spacing: Dp = 8.dp, radius: Dp = 4.dp, offset: Dp = 6.dp) {
    PagerIndicator(
        pageCount = pagerState.pageCount,
        pagePosition = remember(pagerState) { derivedStateOf { pagerState.currentPage + pagerState.currentPageOffsetFraction } },
        modifier = modifier,
        activeColor = activeColor,
        inactiveColor = inactiveColor,
        icon = icon,
        maxDots = maxDots,
        size = size,
        spacing = spacing,
        radius = radius,
        offset = offset,
    )
}

@Composable
@JvmName("PagerIndicator")
fun PagerIndicator(
    pageCount: Int, pagePosition: State<Float>, modifier: Modifier, activeColor: Color, inactiveColor: Color, icon: Painter, maxDots: Int, size: Dp, spacing: Dp, radius: Dp, offset: Dp
) {
    // With more pages than maxDots, an even maxDots is reduced by one so the selected dot can sit
    // centred, e.g. 6 gives 5 dots. Otherwise each page gets one dot.
    val dots = when {
        maxDots < pageCount -> {
            if (maxDots % 2 == 0) maxDots - 1 else maxDots
        }

        else -> {
            pageCount
        }
    }
    val density = LocalDensity.current
    val radiusPx = with(density) { radius.toPx() }
    val sizePx = with(density) { size.toPx() }
    val spacingPx = with(density) { spacing.toPx() }
    val offsetPx = with(density) { offset.toPx() }
    val indicatorDrawer = remember<DrawScope.() -> Unit>(pagePosition, dots, pageCount, spacingPx, offsetPx, icon, sizePx, radiusPx, activeColor, inactiveColor) {
        {
            // Draws the dots of the visible range around the current page, edge dots smaller
            val currentPage = pagePosition.value.roundToInt()
            val (start, end) = visibleDotRange(dots, currentPage, pageCount)
            for (page in start..end) {
                val dotState = dotStateFor(pageCount, dots, page, currentPage)
                val dotSize = when (dotState) {
                    DotState.Selected, DotState.Normal -> sizePx
                    // SmallEdge dots use radius as their full width and height.
                    DotState.SmallEdge -> radiusPx
                    DotState.Invisible -> 0f
                }
                if (dotSize > 0f) {
                    val color = if (dotState == DotState.Selected) activeColor else inactiveColor
                    // Each dot is centred in a slot that is spacing wide, and slots are offset
                    // apart. E.g. with 8 dp spacing, 6 dp offset and a 6 dp dot, the third slot's
                    // dot starts at 2*14+1 = 29 dp.
                    val left = (page - start) * (spacingPx + offsetPx) + (spacingPx - dotSize) / 2
                    translate(left = left, top = (spacingPx - dotSize) / 2) {
                        with(icon) {
                            draw(Size(dotSize, dotSize), colorFilter = ColorFilter.tint(color))
                        }
                    }
                }
            }
        }
    }

    // The width fits the slots and the gaps between them, e.g. 5 dots at 8 dp with 6 dp gaps gives
    // 64 dp.
    Canvas(
        modifier = modifier.width((spacing * dots) + (offset * (dots - 1))).height(spacing), onDraw = indicatorDrawer
    )
}

/**
 * The caller passes the dot's page as selectedPage and the current page as germanPage, and fit is
 * half the dot count rounded down. Checks run in order and the first match wins. Window dots that
 * match no Normal case become SmallEdge, and dots outside the window become Invisible.
 */
internal fun dotStateFor(pageCount: Int, maxDots: Int, selectedPage: Int, germanPage: Int): DotState {
    val fit = maxDots / 2

    val (start, end) = visibleDotRange(maxDots, germanPage, pageCount)

    return when {
        germanPage == selectedPage -> {
            DotState.Selected
        }

        (-(fit - 1)..<fit).contains(germanPage - selectedPage) -> {
            DotState.Normal
        }

        (germanPage + fit >= pageCount && selectedPage > germanPage - (maxDots - (pageCount - germanPage - 1) - 1)) -> {
            DotState.Normal
        }

        (germanPage - fit <= 0 && selectedPage < (maxDots - germanPage - 1) + germanPage) -> {
            DotState.Normal
        }

        // The real last page stays Normal when it is exactly fit away. E.g. with 10 pages and 5
        // dots at page 7, the window is 5..9, page 9 is Normal and page 5 is SmallEdge.
        germanPage + fit == selectedPage && selectedPage == pageCount - 1 -> {
            DotState.Normal
        }

        maxDots == pageCount -> {
            DotState.Normal
        }

        selectedPage in start..end -> {
            DotState.SmallEdge
        }

        else -> {
            DotState.Invisible
        }
    }
}

/**
 * Calculates the range of visible dot indices based on the current position and max display limit.
 *
 * @param maxDots The maximum number of dots to display.
 * @param position The current position.
 * @param pageCount The total number of pages.
 * @return A Pair representing the start and end indices of the visible dots.
 */
internal fun visibleDotRange(maxDots: Int, position: Int, pageCount: Int): Pair<Int, Int> {
    // Positions in the first half anchor the window at the start and the others anchor it at the
    // end, and either way it is maxDots wide. E.g. with 10 pages and 5 dots, position 1 gives 0..4
    // and position 5 gives 3..7.
    return if (position < pageCount / 2) {
        val start = (position - maxDots / 2).coerceAtLeast(0)
        val end = start + maxDots - 1
        start to end
    } else {
        val end = (position + maxDots / 2).coerceAtMost(pageCount - 1)
        val start = end - (maxDots - 1)
        start to end
    }
}
