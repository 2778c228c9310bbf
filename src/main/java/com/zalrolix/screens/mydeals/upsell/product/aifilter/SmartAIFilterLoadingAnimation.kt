/*
 * Drives a progress animatable in one of two ways. When completed is true, it restarts from 0 and
 * runs linearly to targetValue over durationMillis. Otherwise it only finishes a run that has
 * already started: it animates to 1 over 600 ms, waits another 600 ms, then calls onAnimationEnd.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

internal suspend fun SmartAIFilterLoadingAnimation(
    completed: Boolean,
    animatable: Animatable<Float, AnimationVector1D>,
    targetValue: Float,
    durationMillis: Int,
    onAnimationEnd: () -> Unit,
) {
    if (completed) {
        // reset to 0
        animatable.snapTo(0f)

        // animate to targetValue
        animatable.animateTo(
            targetValue = targetValue,
            animationSpec = tween(durationMillis = durationMillis, easing = LinearEasing)
        )
    } else {
        // At 0 nothing has started yet, so there is no run to finish and onAnimationEnd is not
        // called.
        if (animatable.value > 0f) {
            // animate to 1f
            animatable.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 600)
            )

            // delay 600ms before notifying the end
            delay(600)

            onAnimationEnd()
        }
    }
}
