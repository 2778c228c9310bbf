/*
 * A Compose picker for saturation and value at a fixed hue. Two stacked gradients draw the colors,
 * a pointer handler maps touches to saturation and value, and a ring marks the current color.
 * getHSVFromPoint and getSaturationValuePoint are inverse mappings: x runs from saturation 0 at
 * the left to 1 at the right, and y runs from value 1 at the top to 0 at the bottom. HSVColorArea
 * only reports (s, v) through onHSVColorChanged and draws from whatever currentColor it is given.
 */
package com.zalrolix.ucd.view

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize

@Composable
fun HSVColorArea(
    modifier: Modifier = Modifier,
    currentColor: HSVColor,
    onHSVColorChanged: (Float, Float) -> Unit
) {
    // The darkening layer does not depend on the color, so it is built once: transparent at the
    // top, opaque black at the bottom.
    val verticalBrush = remember {
        Brush.verticalGradient(listOf(Color.Transparent, Color(0xFF000000)))
    }
    // Rebuilt only when the hue changes; it runs from white to the hue at full saturation and
    // value.
    val horizontalBrush = remember(currentColor.hue) {
        val hueColor = Color.hsv(currentColor.hue, 1f, 1f)
        Brush.horizontalGradient(
            listOf(Color(0xFFFFFFFF), Color(hueColor.red, hueColor.green, hueColor.blue, hueColor.alpha))
        )
    }

    Canvas(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // For each gesture, the down point is reported at once, then every drag change
                // until the pointer lifts.
                forEachGesture {
                    awaitPointerEventScope {
                        val down = awaitFirstDown()
                        val (s, v) = getHSVFromPoint(down.position, size.toSize())
                        onHSVColorChanged(s, v)
                        drag(down.id) { change ->
                            val (s, v) = getHSVFromPoint(change.position, size.toSize())
                            onHSVColorChanged(s, v)
                        }
                    }
                }

            }
            .clip(RoundedCornerShape(8.dp))
    ) {
        // The black gradient is drawn second so it covers the white-to-hue blend toward the
        // bottom; in the other order the opaque hue layer would hide it.
        drawRect(brush = horizontalBrush)
        drawRect(brush = verticalBrush)
        // Draw circle indicator
        drawCircleIndicator(currentColor)
    }
}

/**
 * Two rings in pixels (white radius 17 and black radius 20) keep the marker visible on both light
 * and dark areas.
 */
fun DrawScope.drawCircleIndicator(currentColor: HSVColor) {
    val center = getSaturationValuePoint(currentColor, size)
    drawCircle(
        color = Color.White,
        radius = 17f,
        center = center,
        style = Stroke(2f)
    )
    drawCircle(
        color = Color.Black,
        radius = 20f,
        center = center,
        style = Stroke(4f)
    )
}

// Function to convert touch point to saturation and value
fun getHSVFromPoint(offset: Offset, size: Size): Pair<Float, Float> {
    // Example: on a 200 by 100 area, x 250 is clamped to 200, giving saturation 1, and y 25 gives
    // value 0.75.
    val saturation = (offset.x.coerceIn(0f, size.width) / size.width)
    val value = 1 - (offset.y.coerceIn(0f, size.height) / size.height)
    return saturation.coerceIn(0f, 1f) to value.coerceIn(0f, 1f)
}

// Function to get the indicator position based on HSV values
fun getSaturationValuePoint(currentColor: HSVColor, size: Size): Offset {
    // Example: saturation 0.5 and value 0.75 on a 200 by 100 area give the point (100, 25).
    val x = currentColor.saturation * size.width
    val y = (1 - currentColor.value) * size.height
    return Offset(x, y)
}
