/*
 * Draws a row of inactive dots for a pager and slides one active dot over them to follow the
 * current page and the scroll in progress. The row and the active dot share one Box, so both start
 * at the same left edge. The active dot's position is computed inside an offset lambda that reads
 * the pager state during layout, so scrolling moves it without rebuilding the row. Pixel sizes
 * come from the current density so the shift matches the row's dp spacing.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

    /**
     * [HorizontalPagerIndicator] shows an indicator for a horizontal pager.
     *
     * @param activeColor Color of the active dot
     * @param inactiveColor Color of the inactive dot
     * @param pagerState animate scrolling according to the position
     */
    @Composable
    @JvmName("HorizontalPagerIndicator_K_mkGiw")
    fun HorizontalPagerIndicator(
        pagerState: PagerState,
        pageCount: Int = 0,
        modifier: Modifier = Modifier,
        onIndicatorClick: (index: Int) -> Int = { it },
        activeColor: Color = Color.White,
        inactiveColor: Color = Color.Black.copy(alpha = 0.7f),
        indicatorWidth: Dp = 8.dp,
        indicatorHeight: Dp = indicatorWidth,
        spacing: Dp = indicatorWidth,
        indicatorShape: Shape = CircleShape,
    ) {
        // A positive pageCount overrides the pager's own count; 0 or a negative value falls back
        // to pagerState.pageCount.
        val count = if (pageCount > 0) pageCount else pagerState.pageCount
        val density = LocalDensity.current
        // Rounded to whole pixels because the offset below works in integer pixels; one step to
        // the next dot is width plus spacing.
        val indicatorWidthPx = with(density) { indicatorWidth.roundToPx() }
        val spacingPx = with(density) { spacing.roundToPx() }
        val borderColor = Color.Black.copy(alpha = 0.8f)
        val borderWidth = 0.5.dp

        Box(
            modifier, contentAlignment = Alignment.CenterStart) {
            Row(
                Modifier,
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                //inactive Indicator
                repeat(count) {
                    Box(
                        modifier = Modifier
                            .size(width = indicatorWidth, height = indicatorHeight)
                            .border(
                                width = borderWidth,
                                color = borderColor,
                                shape = indicatorShape
                            )
                            .clip(indicatorShape)
                            .background(inactiveColor, indicatorShape)
                    )
                }
            }

            // With a count of 0 no active dot is drawn, and the row is empty too.
            if (count > 0) {
                // Because contentAlignment is CenterStart, this dot starts over the first inactive
                // dot before the offset shifts it right.
                Box(
                    modifier = Modifier
                        // moves the active indicator to the position of the current page
                        .offset {
                            // onIndicatorClick maps the current page to a dot index; the default
                            // returns the page unchanged.
                            val position = onIndicatorClick(pagerState.currentPage)
                            // The fraction is the scroll progress away from the current page, so
                            // the dot slides part of the way between positions.
                            val offset = pagerState.currentPageOffsetFraction
                            // Example: 8px dots and 8px spacing with position 2 and offset 0.25
                            // give x = 16 * 2.25 = 36; toInt drops any fractional pixel toward
                            // zero.
                            IntOffset(
                                x = ((spacingPx + indicatorWidthPx) * (position + offset)).toInt(),
                                y = 0
                            )
                        }
                        .size(width = indicatorWidth, height = indicatorHeight)
                        .border(
                            width = borderWidth,
                            color = borderColor,
                            shape = indicatorShape
                        )
                        .background(activeColor, indicatorShape)
                )
            }
        }
    }
