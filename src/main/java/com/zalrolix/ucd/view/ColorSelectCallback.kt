/*
 * Handles a picked color for a color selection window in two modes set by kind: kind 0 for a
 * preset from the list, and any other kind for a custom color. Both modes store the item as the
 * window's pending color and rewrite the checked flags of the preset list and the custom slot.
 * They call the window's onColorSelect last, so the states already reflect the choice when it
 * runs.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState

class ColorSelectCallback(
    private val window: ColorSelectWindow,
    private val colorsState: MutableState<List<ColorItem>>,
    private val selectedState: MutableState<ColorItem>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                (it as ColorItem).let { item ->
                                    window.pendingColor = item
                                    // reset other colors setting
                                    colorsState.value = colorsState.value.map {
                                        // Matching is by color value, so every preset with the
                                        // same color as the pick becomes checked, not only the
                                        // tapped entry.
                                        if (it.color == item.color) {
                                            it.copy(isChecked = true)
                                        } else {
                                            it.copy(isChecked = false)
                                        }
                                    }
                                    // reset custom color setting
                                    selectedState.value = selectedState.value.copy(
                                        isChecked = false,
                                        isCustom = false,
                                    )
                                    // The custom slot was unchecked just before this call, so a
                                    // preset pick and a custom pick never show as checked
                                    // together.
                                    window.onColorSelect(item)
                                }
            }
            else -> {
                (it as ColorItem).let { item ->
                                    window.pendingColor = item
                                    // reset other colors setting
                                    colorsState.value = colorsState.value.map {
                                        // In custom mode every preset is unchecked, and the custom
                                        // slot is replaced by the picked item itself, marked
                                        // checked and custom.
                                        it.copy(
                                            isChecked = false,
                                        )
                                    }
                                    // reset custom color setting
                                    selectedState.value = item.copy(
                                        isChecked = true,
                                        isCustom = true,
                                    )
                                    window.onColorSelect(item)
                                }
            }
        }
    }
}
