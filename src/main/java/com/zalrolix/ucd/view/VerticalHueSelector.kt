/*
 * Draws a vertical hue bar from a fixed gradient with a circular marker at huePoint, and turns
 * touches on the bar into hue degrees sent to onHueChanged. The callback reports degrees, while
 * huePoint is read as a y pixel offset. The caller must therefore convert a hue back to a position
 * to move the marker.
 */
package com.zalrolix.ucd.view

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput

@Composable
fun VerticalHueSelector(modifier: Modifier = Modifier, huePoint: Float, onHueChanged: (hue: Float) -> Unit) {
    // remember keeps one brush across recompositions; the colours run from the top of the bar to
    // the bottom.
    val gradient = remember {
        Brush.verticalGradient(
            listOf(
                Color(0xffff0040),
                Color(0xffff00ff),
                Color(0xff8000ff),
                Color(0xff0000ff),
                Color(0xff0080ff),
                Color(0xff00ffff),
                Color(0xff00ff80),
                Color(0xff00ff00),
                Color(0xff80ff00),
                Color(0xffffff00),
                Color(0xffff8000),
                Color(0xffff0000),
            )
        )
    }

    // With a Unit key the gesture loop is started once and not restarted on recomposition.
    Canvas(modifier = modifier.pointerInput(Unit) {
        forEachGesture {
            awaitPointerEventScope {
                // The first touch reports a hue at once, so a tap without dragging still changes
                // the value.
                val down = awaitFirstDown()
                val x = down.position.x
                val y = down.position.y
                // Ignore touches that start more than 20px outside the bar
                if (x < -20f || x > size.width + 20f ||
                    y < -20f || y > size.height + 20f
                ) {
                    return@awaitPointerEventScope
                }

                // Top of the bar maps to 360 degrees, bottom to 0
                val actualPoint = y.coerceIn(0f, size.height.toFloat())
                // For example, with a height of 300, a touch at y -10 clamps to 0 and reports 360.
                onHueChanged(getHueFromPoint(actualPoint, size.height))

                // Follows only the pointer that went down; each move is clamped, so sliding past
                // an end keeps reporting 0 or 360.
                drag(down.id) {
                    val actualPoint = it.position.y.coerceIn(0f, size.height.toFloat())
                    onHueChanged(getHueFromPoint(actualPoint, size.height))
                }
            }
        }
    }, onDraw = {
        drawRect(gradient)
        drawSelector(huePoint)
    })
}

/** The hue (degrees) at y on a bar height pixels tall: 360 at the top, 0 at the bottom; y 75 of 300 gives 270. */
fun getHueFromPoint(y: Float, height: Int): Float = 360f - y * 360f / height

fun DrawScope.drawSelector(huePoint: Float) {
    // The colour uses the clamped position, while the marker centre below uses huePoint as given.
    val actualPoint = huePoint.coerceIn(0f, size.height)
    val hue = 360f - actualPoint * 360f / size.height
    val color = Color.hsv(hue, 1f, 1f)

    val selectorOffset = Offset(size.width / 2, huePoint)
    // Half the smaller side, so on a narrow bar the marker is as wide as the bar.
    val radius = size.minDimension / 2
    val borderWidth = 6f
    val innerRadius = radius - borderWidth

    // Three nested circles: with a width of 40 the radius is 20 and the inner radius 14, giving
    // white from 18 to 20, black from 14 to 18 and the hue colour inside.
    drawCircle(Color.White, radius = borderWidth + innerRadius, center = selectorOffset)
    drawCircle(Color.Black, radius = innerRadius + 4, center = selectorOffset)
    drawCircle(color, radius = innerRadius, center = selectorOffset)
}
