/*
 * Draws a radio button as a draw lambda: an outlined ring whose colour depends on selection, plus
 * a filled inner circle whose size comes from a State read at draw time.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class RadioDotDrawer(
    private val strokeWidth: Dp,
    private val selected: Boolean,
    private val selectedColor: Color,
    private val unselectedColor: Color,
    private val diameter: Dp,
    private val fillSize: State<Dp>
): (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val sw = scope.run { strokeWidth.toPx() }
        val currentColor = if (selected) selectedColor else unselectedColor
        scope.drawCircle(
            currentColor,
            radius = (scope.run { (diameter / 2f).toPx() }) - (sw / 2f),
            style = Stroke(width = sw)
        )
        // The fill is skipped at zero size and always uses selectedColor, whatever the selected
        // flag says.
        if (fillSize.value > 0.dp) {
            scope.drawCircle(
                selectedColor,
                radius = (scope.run { fillSize.value.toPx() }) - (sw / 2f),
                style = Fill
            )
        }
    }
}
