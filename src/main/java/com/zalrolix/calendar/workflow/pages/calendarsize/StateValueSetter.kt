/*
 * A callback that stores its argument into a Compose state: modes 0 and 1 store a text layout's
 * font size, and any other mode stores a set of ids as given.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.TextUnit

class StateValueSetter(
    private val state: MutableState<out Any?>?,
    private val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(param: Any?) {
        // The argument must match mode, or the cast throws ClassCastException.
        when (mode) {
            0, 1 -> {
                val value = param as TextLayoutResult
                (state as MutableState<TextUnit>).value = value.layoutInput.style.fontSize
            }

            else -> {
                val value = param as Set<Long?>
                (state as MutableState<Set<Long?>>).value = value
            }
        }
    }
}
