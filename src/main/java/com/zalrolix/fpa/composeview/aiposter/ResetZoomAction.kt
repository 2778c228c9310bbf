/*
 * Turns a click into an animated zoom and pan reset. Because the class is itself a `() -> Unit`,
 * it can be passed straight to an `onClick`, and all the state it needs is supplied when it is
 * built.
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

/**
 * Click action that launches the zoom and pan reset, handing [onReset] to it.
 */
internal class ResetZoomAction(
    private val onReset: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val scaleAnimatable: Animatable<Float, AnimationVector1D>,
    private val offsetAnimatable: Animatable<Offset, AnimationVector2D>,
    private val zoomScale: MutableFloatState,
    private val panOffset: MutableState<Offset>,
    private val showZoomHint: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Each click launches a new coroutine and builds a new `ZoomableImageResetState` from the
        // shared states, passing `panOffset` as `maxOffset` and `showZoomHint` as `isAnimating`.
        // `reset` receives the launched coroutine's own scope, and `onReset` is handed over as
        // `onResetComplete`.
        coroutineScope.launch(block = { ZoomableImageResetState(
            zoomScaleAnimatable = scaleAnimatable,
            offsetAnimatable = offsetAnimatable,
            onResetComplete = onReset,
            zoomScale = zoomScale,
            maxOffset = panOffset,
            isAnimating = showZoomHint
        ).reset(this) }
        )
    }
}
