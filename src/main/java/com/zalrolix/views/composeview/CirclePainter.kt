/*
 * Painter that fills its draw area with a black circle, sized by the caller and recolored by any
 * tint.
 */
package com.zalrolix.views.composeview

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

object CirclePainter : Painter() {
    override val intrinsicSize: Size = Size.Unspecified

    override fun DrawScope.onDraw() {
        drawCircle(color = Color.Black)
    }
}
