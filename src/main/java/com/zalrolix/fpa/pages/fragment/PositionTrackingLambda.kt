package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * When type is 0, p1 must be a LayoutCoordinates. For any other type it must be a Boolean.
 */
internal class PositionTrackingLambda(
    private val primary: MutableState<Any?>,
    private val secondary: MutableState<Any?>,
    private val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                // Stores the measured height in the first state and the width in the second
                val layoutCoords = p1 as LayoutCoordinates
                primary.value = layoutCoords.size.height
                secondary.value = layoutCoords.size.width
            }

            else -> {
                // Raises the second flag when the first one switches from true to false
                val isActive = p1 as Boolean
                // With a true argument the cast is skipped. With false, primary must already hold
                // a Boolean or the cast throws.
                if (!isActive && primary.value as Boolean) {
                    secondary.value = true
                }
                // secondary is never reset here. Once raised it stays true.
                primary.value = p1
            }
        }
    }
}
