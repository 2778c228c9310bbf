/*
 * Turns an animation value into a horizontal pixel offset for a dot inside a container, with the
 * vertical offset always 0; the animatable is read on each call, so the offset follows the
 * animation as it runs.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class AnimatedDotOffset(
    private val offsetAnimatable: Animatable<Float, AnimationVector1D>,
    private val containerWidth: Dp,
    private val radius: Dp,
    private val inset: Dp
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        val value = offsetAnimatable.value
        // Track runs from inset to maxX minus inset; e.g. container 40dp, radius 8dp, inset 2dp
        // gives maxX 24dp, so value 0 maps to 2dp and value 1 to 22dp.
        val maxX = containerWidth - radius * 2
        with(density) {
            return IntOffset(
                (inset.toPx() + (maxX - inset * 2).toPx() * value).roundToInt(),
                0
            )
        }
    }
}
