/*
 * Draws a round selection marker: a ring, plus a filled disc of the same radius when selected.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

class SelectionCircleDrawer(
  val selected: Boolean,
  val selectedColor: Color,
  val unselectedColor: Color,
  val strokeWidth: Dp
) : (DrawScope) -> Unit {
  override fun invoke(drawScope: DrawScope) {
    val canvasSize = drawScope.size
    val radius = canvasSize.minDimension / 2
    // With a 40px canvas and a 4px stroke, radius 20 becomes 18, so the ring spans 16 to 20px.
    val actualRadius = radius - with(drawScope) { strokeWidth.toPx() } / 2
    val strokeColor = if (selected) selectedColor else unselectedColor
    // inset by half the stroke so the ring stays inside the bounds
    drawScope.drawCircle(
      color = strokeColor,
      radius = actualRadius,
      style = Stroke(width = with(drawScope) { strokeWidth.toPx() })
    )
    if (selected) {
      // Fills over the ring in the selected color, so a selected marker appears as one solid disc.
      drawScope.drawCircle(color = selectedColor, radius = actualRadius)
    }
  }
}
