/*
 * A drawing function with no state of its own: each invoke repaints the whole box from its
 * constructor values, so a new state needs a new instance.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Draws SmallCheckBox in a w x h box: checked, a filled bgColor square with a white check mark
 * along checkMarkOffsets; unchecked, an unselectedColor outline of the given stroke width.
 */
internal class SmallCheckBoxDrawer(
    private val checked: Boolean,
    private val bgColor: Color,
    private val h: Float,
    private val stroke: Float,
    private val unselectedColor: Color,
    private val w: Float
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        // Both states round their corners by the stroke width, so a stroke of 2 gives a radius of
        // 2.
        val corner = CornerRadius(stroke, stroke)
        if (checked) {
            drawRoundRect(color = bgColor, size = Size(w, h), cornerRadius = corner)
            val path = Path()
            // The offsets are fractions of the box: in a 20 x 16 box, (0.5, 0.5) becomes (10, 8).
            // The first point starts the path and each later point extends it.
            checkMarkOffsets.forEachIndexed { i, point ->
                if (i == 0) path.moveTo(point.x * w, point.y * h) else path.lineTo(point.x * w, point.y * h)
            }
            drawPath(path, Color.White, style = Stroke(width = stroke, cap = StrokeCap.Round))
        } else {
            // A stroke straddles its outline, so insetting by half keeps it inside the box: with
            // stroke 2 and w 20, the edges sit at 1 and 19.
            val half = stroke / 2
            drawRoundRect(
                color = unselectedColor, topLeft = Offset(half, half), size = Size(w - stroke, h - stroke),
                cornerRadius = corner, style = Stroke(width = stroke)
            )
        }
    }
}
