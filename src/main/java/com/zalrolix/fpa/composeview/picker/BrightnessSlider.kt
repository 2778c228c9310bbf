/*
 * Draws a vertical brightness slider: a gradient from the model's current colour at the top to
 * black at the bottom, with a round white thumb. Taps and drags keep the pointer inside the canvas
 * and write one minus its relative height into brightnessFlow, so the top means full brightness
 * and the bottom means zero. The thumb is placed from brightnessOutput, which reads back that same
 * flow, so it moves only once the model's value changes. The local offset only serves as the base
 * that drag deltas are added to.
 */
package com.zalrolix.fpa.composeview.picker

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

@Composable
@JvmName("BrightnessSlider_if577FI")
fun BrightnessSlider(
        height: Dp = 200.dp,
        width: Dp = 26.dp,
        pickerMode:ColorPickerModel
) {
    // Stays IntSize.Zero until onSizeChanged first runs, and the thumb is not drawn while it is
    // zero, because the thumb's position is scaled by this height.
    val sizeState = remember {mutableStateOf(IntSize.Zero) }
    // Reset from the model's brightness on every size change, so its initial value from a zero
    // size is replaced before any gesture can use it.
    val offsetState = remember {mutableStateOf(sizeState.value.center) }
    val colorOutput = pickerMode.colorOutput.collectAsState()
    val brightnessOutput = pickerMode.brightnessOutput.collectAsState()

    val radius = LocalDensity.current.run { width.toPx() / 2 }

    val modifier = Modifier
            .height(height)
            .width(width)

    Box(modifier = modifier) {
        Canvas(modifier = Modifier
                .fillMaxSize()
                .padding(width / 4)
                .pointerInput(Unit) {
                    detectTapGestures { tapOffset ->
                        offsetState.value = tapOffset.inSize(size)
                        // On a 400 px tall canvas, a tap at y = 100 gives 1 - 100 / 400 = 0.75.
                        pickerMode.brightnessFlow.value = 1f - offsetState.value.y / sizeState.value.height
                    }
                }
                .pointerInput(Unit) {
                    // A drag moves the stored offset by the finger's movement rather than jumping
                    // to the touch point, and clamping keeps the brightness within 0..1.
                    detectDragGestures { _, dragAmount ->
                        offsetState.value = (offsetState.value + dragAmount).inSize(size)
                        pickerMode.brightnessFlow.value = 1f - offsetState.value.y / sizeState.value.height
                    }
                }
                .onSizeChanged { newSize ->
                    sizeState.value = newSize
                    // Puts the offset where the thumb is drawn, so a later drag starts from there;
                    // brightness 0.25 on a height of 400 gives y = 300.
                    offsetState.value = Offset(newSize.center.x, (1f - brightnessOutput.value) * newSize.height)
                }
        ,onDraw = {
            drawRect(brush = Brush.verticalGradient(listOf(colorOutput.value, Color.Black)))
        })
        if (sizeState.value != IntSize.Zero) {
            //Draw drag-able box
            Box(Modifier.size(width).offset {
                // The canvas is inset by radius / 2, so the thumb's top edge sits radius / 2 above the brightness position
                Offset(0f, (1f - brightnessOutput.value) * sizeState.value.height - radius / 2).roundToInt()
            }.border(2.dp, Color.White, CircleShape).shadow(1.dp, CircleShape).background(Color.White, CircleShape))

        }
    }

}

/**
 * Keeps this colour's hue and saturation and replaces its value with the clamped brightness; alpha
 * comes from the default of Color.hsv, not from this colour.
 */
fun Color.applyBrightness(brightness:Float):Color{
    val (h,s,_) = this.toHSV()
    return Color.hsv(h,s, brightness.coerceAtLeast(0f).coerceAtMost(1f))
}

/**
 * Clamps each axis separately to the range 0 to the size, so (-5, 450) in a 26 x 400 size becomes
 * (0, 400).
 */
fun Offset.inSize(size: IntSize): Offset {
    return Offset(this.x.coerceIn(0f, size.width.toFloat()), this.y.coerceIn(0f, size.height.toFloat()))
}
