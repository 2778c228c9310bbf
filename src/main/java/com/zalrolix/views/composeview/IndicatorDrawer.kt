/*
 * Draws a horizontally scrolling row of page-indicator dots for the fractional page position held
 * in a Compose State, read each time the drawer is invoked as a DrawScope lambda. The canvas is
 * shifted so the row follows the position once it passes half the visible window. Each dot near
 * the visible range gets a size and color interpolated between its state at the floor page and at
 * the next page. Each dot is painted with the tinted Painter at that size, and every translation
 * is undone in a finally block so the scope's transform ends as it began.
 */
package com.zalrolix.views.composeview

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.util.lerp
import kotlin.math.roundToInt

class IndicatorDrawer(
    private val pagePosition: State<Float>,
    private val maxDots: Int,
    private val pageCount: Int,
    private val dotSize: Float,
    private val dotSpacing: Float,
    private val dotPainter: Painter,
    private val smallDotSize: Float,
    private val mediumDotSize: Float,
    private val activeColor: Color,
    private val inactiveColor: Color,
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        val position = pagePosition.value
        // How many dot slots the row can slide. For example, 10 pages with 5 dots gives 5, and any
        // pageCount up to maxDots gives 0, so the row never scrolls.
        val maxScroll = (pageCount - maxDots).toFloat().coerceAtLeast(0f)
        // maxDots / 2 is integer division. With maxDots 5 and position 3.4 this is 1.4, clamped to
        // [0, maxScroll], so the row shifts left by 1.4 slots. Positions below 2 leave it
        // unshifted.
        val scrollOffset = -(position - maxDots / 2).coerceIn(0f, maxScroll)
        val dotStep = dotSize + dotSpacing
        val base = scrollOffset * dotStep
        val (centerStart, centerEnd) = visibleDotRange(maxDots, position.roundToInt(), pageCount)
        // One extra dot is drawn on each side, clamped to valid page indexes, so dots sliding in
        // or out during a scroll are already painted.
        val start = (centerStart - 1).coerceAtLeast(0)
        val end = (centerEnd + 1).coerceAtMost(pageCount - 1)
        scope.drawContext.transform.translate(base, 0F)
        try {
            for (i in start..end) {
                val dotX = i * dotStep
                val prevState = dotStateFor(pageCount, maxDots, i, position.toInt())
                val nextState = dotStateFor(pageCount, maxDots, i, position.toInt() + 1)
                // Weight of the next page's state. Position 3.4 gives 0.4, so the size and color
                // are 60% of page 3's state and 40% of page 4's.
                val fraction = position - position.toInt()
                val size = lerp(sizeFor(prevState.ordinal), sizeFor(nextState.ordinal), fraction)
                val color = lerp(colorFor(prevState), colorFor(nextState), fraction)
                val tint = ColorFilter.tint(color)
                // Centers a dot of the interpolated size inside its dotSize slot. With dotSize 8
                // and size 4, the dot is offset by 2 on both axes.
                val localX = dotX + dotSize / 2 - size / 2
                val localY = dotSize / 2 - size / 2
                scope.drawContext.transform.translate(localX, localY)
                try {
                    // A Painter with no intrinsic size is drawn straight at the target size.
                    // Otherwise it is drawn at its own size and scaled down, so a 24-wide painter
                    // at size 8 scales by 1/3.
                    if (dotPainter.intrinsicSize == Size.Unspecified) {
                        with(dotPainter) {
                            scope.draw(
                                size = Size(size, size),
                                colorFilter = tint,
                            )
                        }
                    } else {
                        val sx = size / dotPainter.intrinsicSize.width
                        val sy = size / dotPainter.intrinsicSize.height
                        scope.withTransform(
                            transformBlock = { scale(sx, sy, Offset.Zero) },
                        ) {
                            with(dotPainter) {
                                draw(
                                    size = dotPainter.intrinsicSize,
                                    colorFilter = tint,
                                )
                            }
                        }
                    }
                } finally {
                    scope.drawContext.transform.translate(-localX, -localY)
                }
            }
        } finally {
            scope.drawContext.transform.translate(-base, -0f)
        }
    }

    /**
     * Maps a DotState ordinal to a diameter. Ordinal 3 yields 0, so that dot is drawn invisibly,
     * and any other ordinal throws.
     */
    private fun sizeFor(stateOrdinal: Int) = when (stateOrdinal) {
        0 -> smallDotSize
        1 -> dotSize
        2 -> mediumDotSize
        3 -> 0f
        else -> throw NoWhenBranchMatchedException()
    }

    private fun colorFor(state: DotState) =
        if (state == DotState.Selected) activeColor else inactiveColor

}
