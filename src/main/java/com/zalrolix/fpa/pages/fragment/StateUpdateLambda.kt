/*
 * Wraps one MutableState in a one-argument callback that writes or reads that state, chosen by
 * kind. Kind 0 and any kind outside 1 to 4 store the size of the given LayoutCoordinates, and
 * kinds 1 and 4 store the given String. Kinds 2 and 3 ignore p1 and return a GridItemSpan as wide
 * as the state's number.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

public class StateUpdateLambda(val state: MutableState<Any?>, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val coordinates = p1 as LayoutCoordinates
                val size = coordinates.size
                state.value = size
                return Unit
            }
            1 -> {
                val text = p1 as String
                state.value = text
                return Unit
            }
            2 -> {
                // state.value must hold a Number, and toInt truncates it, so 2.7 gives a span of
                // 2.
                val columnCount = (state.value as Number).toInt()
                return GridItemSpan(columnCount)
            }
            3 -> {
                val columnCount = (state.value as Number).toInt()
                return GridItemSpan(columnCount)
            }
            4 -> {
                val wallOption = p1 as String
                state.value = wallOption
                return Unit
            }
            else -> {
                val coordinates = p1 as LayoutCoordinates
                val size = coordinates.size
                state.value = size
                return Unit
            }
        }
    }
}
