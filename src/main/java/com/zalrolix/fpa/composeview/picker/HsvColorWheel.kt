/*
 * Draws a hue and saturation wheel with a circular thumb on top and turns taps and drags into
 * colors sent to `pickerMode.updateColor`. The wheel is a hue sweep filled across the smaller
 * dimension, with a radial overlay that fades from white at the center to transparent at the edge.
 * The thumb's position comes from a `ThumbOffset`, which reads `colorState` (collected from
 * `pickerMode.colorOutput`) and `sizeState` when it runs. So the thumb moves when the model emits
 * a new color, not when the pointer moves. `sizeState` is filled in by `onSizeChanged`, and the
 * thumb is shown only after that first non-zero size.
 */
package com.zalrolix.fpa.composeview.picker

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.RadialGradient
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

/**
 * Each gradient gets its own Paint so that the shader one `applyTo` sets does not replace the
 * other's; both are shared by every wheel and rewritten on each draw.
 */
private val fillPaint = Paint().apply {
    isAntiAlias = true
}

private val outlinePaint = Paint().apply {
    isAntiAlias = true
}

// 从0到1的扫描渐变，一周
private val hueSweepBrush = Brush.sweepGradient(
    0f to Color.Red,
    0.166f to Color.Magenta,
    0.333f to Color.Blue,
    0.499f to Color.Cyan,
    0.666f to Color.Green,
    0.833f to Color.Yellow,
    0.999f to Color.Red
)

// 中心白色到边缘透明的径向渐变
private val saturationGradient = (
        Brush.radialGradient(
            0.00f to Color.White, 1.0f to Color.White.copy(alpha = 0f),
            tileMode = TileMode.Clamp
        )
        ) as RadialGradient


/**
 * `size` is the thumb's diameter, not the wheel's; the wheel fills whatever space `modifier` gives
 * the outer Box.
 */
@Composable
fun HsvColorWheel(
    modifier: Modifier = Modifier,
    size: Dp = 30.dp,
    pickerMode: ColorPickerModel
) {
    // Stays `IntSize.Zero` until the first layout pass reports a size.
    val sizeState = remember { mutableStateOf(IntSize.Zero) }
    val centerState = remember { mutableStateOf(sizeState.value.center) }
    val colorState = pickerMode.colorOutput.collectAsState()
    val brightnessState = pickerMode.brightnessOutput.collectAsState()
    val thumbSizeImpl = with(LocalDensity.current) {
        size.toPx()
    }
    // Half the thumb in pixels, used to shift the thumb so its center rather than its corner lands
    // on the color's position.
    val half = thumbSizeImpl / 2
    Box(
        modifier = modifier
    ) {
        Canvas(
            // 借助对Modifier的链式调用配置整个Canvas的各种布局和行为
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // The `Unit` key means the handler is never restarted, so it reads
                    // `sizeState.value` at event time to use the current size.
                    detectTapGestures {
                        pickerMode.updateColor(it.positionToColor(sizeState.value))
                        centerState.value = it.toNewPoint(sizeState.value)
                    }
                }
                .pointerInput(Unit) {
                    detectDragGestures { change,offset ->
                        pickerMode.updateColor(change.position.positionToColor(sizeState.value))
                        centerState.value = change.position.toNewPoint(sizeState.value)
                    }
                }
                .onSizeChanged {
                    sizeState.value = it
                    // A resize moves the wheel's center, so the position is recomputed from the
                    // current color against the new center.
                    centerState.value = colorState.value.colorToPosition(it.center)
                },
            // 画布的具体绘制逻辑，与 Android 中的 android.graphics.Canvas是不同的东西
            onDraw = {
                drawIntoCanvas { canvas ->
                    hueSweepBrush.applyTo(this.size, fillPaint, 1f)
                    // Using half of `minDimension` keeps the circle inside a non-square canvas.
                    canvas.drawCircle(center, this.size.minDimension / 2, fillPaint)
                    saturationGradient.applyTo(this.size, outlinePaint, 1f)
                    // Drawn over the hue sweep, so the center shows white (saturation 0) and the
                    // edge shows pure hue, matching `positionToColor` where saturation grows with
                    // distance from the center.
                    canvas.drawCircle(center, this.size.minDimension / 2, outlinePaint)
                }
            }
        )

        // Skipping the thumb until a size exists keeps `ThumbOffset` from placing it against a
        // zero-size wheel.
        if (sizeState.value != IntSize.Zero) {
            // These arguments pick the color-wheel mode of `ThumbOffset`; `sizeState` is read
            // inside it, so a resize needs no new instance.
            val offsetCallback = remember(colorState, half) {
                ThumbOffset(
                    half,
                    colorState,
                    sizeState
                )
            }
            // `offset` takes a lambda here, so state read by `ThumbOffset` is reread at placement
            // time.
            Box(
                modifier = Modifier
                    .size(size)
                    .offset(offsetCallback)
                    .border(
                        2.dp,
                        Color.White,
                        CircleShape
                    )
                    .shadow(
                        elevation = 1.dp,
                        shape = CircleShape
                    )
                    .background(
                        color = colorState.value.applyBrightness(brightnessState.value),
                        shape = CircleShape
                    )
            )
        }
    }
}

/**
 * 根据传入的颜色值转换为与颜色相对应的坐标
 * @param center 色轮中心点坐标
 *
 * @return 颜色对应的坐标点
 *
 */
fun Color.colorToPosition(center: Offset): Offset {
    // Only hue and saturation reach `hsvToCoord`; brightness does not affect the position.
    val hsv = toHSV()
    val pos = hsvToCoord(hsv.first, hsv.second, center)
    return pos
}

/**
 * 根据传入的点的坐标值转换成颜色
 * @param size 色轮的尺寸
 * @return 返回颜色值
 */
fun Offset.positionToColor(
    size: IntSize
): Color {
    val c = size.center

    val angle = (this - c).angle()
    // Clamping the distance makes a drag outside the wheel pick the edge color at the same angle.
    val dist = (this - c).length().coerceAtMost(size.radius)
    val hue = angleToHue(angle)
    // For a point 50 px from the center where `c.minCoordinate` is 100, saturation is 0.5.
    val saturation = dist / c.minCoordinate
    // Always full value; brightness is applied separately through the model's brightness output.
    val value = 1f
    return Color.hsv(hue, saturation, value)
}

/**
 * 根据传入点的坐标和size转换成新的坐标
 */
fun Offset.toNewPoint(size: IntSize): Offset {
    val c = size.center
    val angle = (this - c).angle()
    val dist = (this - c).length().coerceAtMost(size.radius)
    val distFactor = dist / c.minCoordinate
    // Keeps the pointer's angle and scales its clamped distance, so a point outside the wheel maps
    // to the rim.
    return Offset.fromAngle(angle, size.radius * distFactor) + c
}
