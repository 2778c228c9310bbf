/*
 * Turns touch input into zoom and pan, one gesture at a time. A pinch multiplies zoomScale,
 * clamped to 0.5..5, and shifts maxOffset around the centroid, while a one-finger drag adds the
 * zoom-scaled pan. Once every pointer is up, the offset springs back into range, and a scale below
 * 1 springs back to 1. The state is shared with the composable and ZoomableImageResetState.
 */
package com.zalrolix.fpa.composeview.aiposter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.math.max

internal class ZoomableImagePointerHandler(
    val scope: CoroutineScope,
    val isAnimating: MutableState<Boolean>,
    val zoomScale: MutableFloatState,
    val bounds: MutableState<IntSize>,
    val maxOffset: MutableState<Offset>,
    val zoomScaleAnimatable: Animatable<Float, AnimationVector1D>,
    val offsetAnimatable: Animatable<Offset, AnimationVector2D>,
    val imageSize: MutableState<IntSize>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            awaitFirstDown()
            // Each new gesture clears isAnimating, which ZoomableImageResetState sets to true only
            // after its reset finishes.
            isAnimating.value = false
            // Track the gesture until every pointer has been lifted
            do {
                val event = awaitPointerEvent()
                val pointerCount = event.changes.size
                if (pointerCount > 1) {
                    val zoom = event.calculateZoom()
                    if (zoom != 1f) {
                        val oldScale = zoomScale.floatValue
                        val newScale = (oldScale * zoom).coerceIn(0.5f, 5f)
                        // This is the ratio actually applied after clamping: from scale 2 with a
                        // pinch of 3, newScale is 5 and the ratio is 2.5, not 3. The zero check
                        // avoids dividing by zero.
                        val scaleDiffRatio = if (oldScale == 0f) 1f else newScale / oldScale
                        val centroid = event.calculateCentroid(useCurrent = true)
                        val imageCenter = Offset(bounds.value.width / 2f, bounds.value.height / 2f)
                        // Scales the old offset by the ratio and adds the centroid's distance from
                        // the centre times (1 - ratio): with offset zero, ratio 2 and the centroid
                        // 100 px right of centre, the new x offset is 100 * (1 - 2) = -100.
                        val newMaxOffset = maxOffset.value * scaleDiffRatio + (centroid - imageCenter) * (1 - scaleDiffRatio)
                        zoomScale.floatValue = newScale
                        maxOffset.value = newMaxOffset
                    }
                } else if (pointerCount == 1) {
                    val pan = event.calculatePan()
                    if (pan != Offset.Zero) {
                        // The pan is multiplied by the current zoom, so a 10 px drag at scale 2
                        // moves the offset 20 px.
                        val newOffset = maxOffset.value + pan * zoomScale.floatValue
                        maxOffset.value = newOffset
                    }
                }
            } while (event.changes.any { it.pressed })
            // The animations run in scope, outside the restricted pointer-event block, so the
            // handler can wait for the next gesture while they play.
            scope.launch {
                if (zoomScale.floatValue < 1f) {
                    // The gesture changed the state directly, so both Animatables are synced to it
                    // first. The two child launches then run in parallel and write every frame
                    // back to the state.
                    zoomScaleAnimatable.snapTo(zoomScale.floatValue)
                    offsetAnimatable.snapTo(maxOffset.value)
                    launch { zoomScaleAnimatable.animateTo(1f, spring()) { zoomScale.floatValue = value } }
                    launch { offsetAnimatable.animateTo(Offset.Zero, spring()) { maxOffset.value = value } }
                } else {
                    val zoom = zoomScale.floatValue
                    val offset = maxOffset.value
                    // This is half of how far the scaled image overflows the bounds: width 1000 at
                    // zoom 2 in bounds 1080 allows x offsets within ±460, and an image narrower
                    // than the bounds gets 0.
                    val maxXd = max(0f, (imageSize.value.width * zoom - bounds.value.width) / 2f)
                    val maxYd = max(0f, (imageSize.value.height * zoom - bounds.value.height) / 2f)
                    val finalOffsetX = offset.x.coerceIn(-maxXd, maxXd)
                    val finalOffsetY = offset.y.coerceIn(-maxYd, maxYd)
                    if (finalOffsetX == offset.x && finalOffsetY == offset.y) {
                        // Offset already within bounds
                        return@launch
                    }
                    offsetAnimatable.snapTo(offset)
                    offsetAnimatable.animateTo(Offset(finalOffsetX, finalOffsetY), spring()) {
                        maxOffset.value = value
                    }
                }
            }
        }
    }
}
