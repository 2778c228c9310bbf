/*
 * Provides geometry and colour helpers for a hue wheel. Hue maps to an angle that turns
 * counter-clockwise on screen, and saturation maps to a distance from the centre. Color.toHSV
 * recovers hue, saturation and value from RGB, and the last functions give typed reads and writes
 * on untyped MutableState holders.
 */
package com.zalrolix.fpa.composeview.picker

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

fun Offset.angle(): Float {
    return atan2(y, x)
}

/**
 * Negates the angle because screen y grows downward, then shifts it into 0..360: an angle of -pi/2
 * gives 90 + 360 = 450, and 450 % 360 = 90.
 */
fun angleToHue(angle: Float): Float {
    return (-angle.toDegrees() + 360) % 360
}

fun Offset.Companion.fromAngle(radians: Float, magnitude: Float): Offset {
    val x = cos(radians) * magnitude
    val y = sin(radians) * magnitude
    return Offset(x, y)
}

val IntSize.center get() = Offset(this.width * 0.5f, this.height * 0.5f)
val Offset.minCoordinate get() = min(x,y)
val IntSize.radius get() = minOf(height,width) * 0.5f
/**
 * Saturation 1 puts the point at the smaller coordinate of the centre, which is the distance to
 * the nearer edge, and saturation 0 puts it at the centre.
 */
fun hsvToCoord(h:Float, s:Float, center:Offset):Offset{
    val offset = Offset.fromAngle(hueToAngle(h), center.minCoordinate * s)
    return offset + center
}

/**
 * Reverses angleToHue: hue 90 gives -pi/2, which points up on screen.
 */
fun hueToAngle(hue: Float): Float {
    return -hue.toRadians()
}

fun Offset.length(): Float {
    return sqrt(x * x + y * y)
}

fun Float.toDegrees(): Float {
    return this * 57.295776f
}

fun Float.toRadians(): Float {
    return this * 0.017453292f
}

fun Offset.roundToInt(): IntOffset =
        IntOffset(x.roundToInt(), y.roundToInt())

fun Color.toHSV(): Triple<Float, Float, Float> {
    val max = max(red, max(green, blue))
    val min = min(red, min(green, blue))

    val range = max - min

    // Measures hue in degrees from whichever channel is largest, and grey gives 0. For pure green
    // (0, 1, 0), the range is 1, so (0 - 0) / 1 * 60 + 120 = 120.
    val h = when {
        range == 0f -> {
            0f
        }
        max == red -> {
            ((green - blue) / range * 60 + 360) % 360
        }
        max == green -> {
            (((blue - red) / (range)) * 60) + 120
        }
        else -> {
            (((red - green) / (range)) * 60) + 240
        }
    }
    // Black has max 0, so saturation is set to 0 instead of dividing by zero.
    val s = if (max != 0f) {
        range / max
    } else {
        0f
    }
    val v = max

    return Triple(h, s, v)
}

/** The wheel's size, as its picker keeps it. */
fun readSelection(selection: MutableState<*>): IntSize = selection.value as IntSize

/** The thumb's point on the wheel, as its picker keeps it. */
fun readPoint(point: MutableState<*>): Offset = point.value as Offset

@Suppress("UNCHECKED_CAST")
fun storePoint(point: MutableState<*>, value: Offset) {
    (point as MutableState<Offset>).value = value
}
