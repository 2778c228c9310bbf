/*
 * Writes a callback's argument into a Compose MutableState, so composables that read the state
 * recompose. Kind 0 stores the size of the given LayoutCoordinates; any other kind stores a
 * nullable String.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

class StateValueUpdater(private val kind: Int, private val state: MutableState<Any?>) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val t = MDCarouselFragment.TAG
                val coordinate = value as LayoutCoordinates
                // Stores the laid-out size in pixels as an IntSize; a value that is not a
                // LayoutCoordinates throws ClassCastException.
                state.value = coordinate.size
            }

            else -> {
                state.value = value as String?
            }
        }
        return Unit
    }
}
