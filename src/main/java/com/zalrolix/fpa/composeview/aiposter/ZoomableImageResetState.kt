/*
 * Animates the current zoom scale and offset back to 1 and zero in parallel, suspending until both
 * finish, then sets isAnimating to true and calls onResetComplete.
 */
package com.zalrolix.fpa.composeview.aiposter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ZoomableImageResetState(
    val zoomScaleAnimatable: Animatable<Float, AnimationVector1D>,
    val offsetAnimatable: Animatable<Offset, AnimationVector2D>,
    val onResetComplete: () -> Unit,
    val zoomScale: MutableFloatState,
    val maxOffset: MutableState<Offset>,
    val isAnimating: MutableState<Boolean>
) {
    suspend fun reset(scope: CoroutineScope) {
        // Snapping first makes both animations start from the live state rather than from where
        // the Animatables last stopped.
        zoomScaleAnimatable.snapTo(zoomScale.floatValue)
        offsetAnimatable.snapTo(maxOffset.value)
        val job1 = scope.launch { zoomScaleAnimatable.animateTo(1f) { zoomScale.floatValue = value } }
        val job2 = scope.launch { offsetAnimatable.animateTo(Offset.Zero) { maxOffset.value = value } }
        // Joining both jobs keeps the flag and the callback from running until both animations
        // have ended.
        job1.join()
        job2.join()
        isAnimating.value = true
        onResetComplete()
    }
}
