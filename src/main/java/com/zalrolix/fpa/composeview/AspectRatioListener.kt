/*
 * Keeps a float state in step with an image's width-to-height ratio or with an animated value, the
 * branch chosen by kind. Kind 0 adds a Glide listener to a request, and that listener passes its
 * argument to a new kind 1 instance sharing the same state, so the ratio updates once the drawable
 * loads.
 */
package com.zalrolix.fpa.composeview

import android.graphics.drawable.Drawable
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableFloatState
import com.bumptech.glide.RequestBuilder
import com.zalrolix.helper.GlideRequestListener
import kotlin.jvm.functions.Function1

class AspectRatioListener(
    private val ratioState: MutableFloatState,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> (p1 as RequestBuilder<Drawable>).addListener(
            GlideRequestListener { AspectRatioListener(ratioState, 1)(it) }
        )
        1 -> {
            val drawable = p1 as Drawable?
            if ((drawable?.intrinsicHeight ?: 0) > 0) {
                // A 1200 by 800 drawable gives 1.5, while a null drawable or a zero height never
                // reaches this division.
                val ratio = drawable!!.intrinsicWidth.toFloat() / drawable.intrinsicHeight
                if (ratioState.floatValue != ratio) ratioState.floatValue = ratio
            }
            Unit
        }
        else -> {
            // Copies the animated value into the state.
            val v = (p1 as Animatable<Float, *>).value
            ratioState.floatValue = v
            Unit
        }
    }
}
