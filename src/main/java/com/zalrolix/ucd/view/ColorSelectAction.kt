/*
 * Packs three zero-argument actions of a color selection window into one callable chosen by kind,
 * casting the untyped constructor slots to the types each kind expects. Kind 0 hides the dimming
 * and trims the color list, kind 1 clears focus and reports a chosen color, and any other kind
 * routes a color item by whether it is custom.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.zalrolix.ucd.utils.isUniversalProduct

class ColorSelectAction(
    private val target: Any?,
    private val kind: Int,
    private val callback: Any?,
    private val state: Any?,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                (target as ColorSelectWindow).apply {
                                // For kind 0 the callback slot holds the dimming flag and the
                                // state slot holds the color list; a mismatched type fails with
                                // ClassCastException at these casts.
                                val showDimming = callback as MutableState<Boolean>
                                val colorsState = state as MutableState<List<ColorItem>>
                                showDimming.value = false
                                // Universal products get an empty list; otherwise only the first
                                // five items are kept, so a list of eight keeps indices 0 to 4 and
                                // a list of three stays whole.
                                colorsState.value = if (
                                    ucdData?.ucdConfigurations.isUniversalProduct()
                                ) {
                                    listOf()
                                } else {
                                    val tail = colorsState.value
                                    tail.filterIndexed { index, _ ->
                                        index < 5
                                    }
                                }
                            }
            }
            1 -> {
                (target as FocusManager).apply {
                                // Focus is cleared before the color callback runs, so the handler
                                // runs with no focused field.
                                clearFocus()
                                (callback as (ColorItem) -> Unit).invoke(
                                    state as ColorItem,
                                )
                            }
            }
            else -> {
                (target as ColorItem).let {
                                // Custom items call the no-argument callback, while any other item
                                // is passed to the function held in the state slot.
                                if (it.isCustom) {
                                    (callback as () -> Unit).invoke()
                                } else {
                                    (state as (ColorItem) -> Unit).invoke(
                                        it,
                                    )
                                }
                            }
            }
        }
    }
}
