/*
 * Routes a picked ColorItem into two Compose states and the design view's back colour. Mode 0
 * waits on debounce(500) and then passes the pick to pickColorDebounced. Every other mode first
 * rechecks the recommended list. It then either opens ColorSelectWindow for a custom swatch or
 * applies the colour directly. The window's callback is a mode 0 handler built with the two states
 * swapped, so inside mode 0 colorsState holds the single custom ColorItem and selectedColorState
 * holds the list.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState
import com.alnoro.wrenda.commonlibrary.tools.ui.debounce

class ColorPickHandler(
    private val designView: UCDEditDesignView,
    private val colorsState: MutableState<Any?>,
    private val selectedColorState: MutableState<Any?>,
    private val mode: Int
) : (ColorItem) -> Unit {

    override fun invoke(colorItem: ColorItem) {
        when (mode) {
            0 -> {
                debounce(500) {
                    pickColorDebounced(
                        new = colorItem,
                        designView = designView,
                        colorsState = colorsState,
                        selectedColorState = selectedColorState
                    )
                }
            }
            else -> {
                // Only items whose colour equals the pick stay checked, so two swatches that share
                // a colour would both end up checked.
                colorsState.value = (colorsState.value as List<ColorItem>).map {
                    it.copy(isChecked = (it.color == colorItem.color))
                }

                if (colorItem.isCustom) {
                    selectedColorState.value = (selectedColorState.value as ColorItem).copy(color = colorItem.color)
                    // With no fragment manager the custom colour is still stored in the state, but
                    // no window opens.
                    designView.fragmentManager?.let {
                        ColorSelectWindow(
                            onColorSelect = ColorPickHandler(
                                designView = designView,
                                colorsState = selectedColorState,
                                selectedColorState = colorsState,
                                mode = 0
                            ),
                            recommendColors = colorsState.value as List<ColorItem>,
                            customColor = selectedColorState.value as ColorItem,
                            ucdData =  designView.ucdFullData
                        ).show(it, "ColorSelectWindow")
                    }
                } else {
                    // Picking a recommended colour unchecks the custom swatch while still copying
                    // the colour onto it.
                    selectedColorState.value = (selectedColorState.value as ColorItem).copy(isChecked = false, color = colorItem.color)
                    designView.onBackColorChange?.invoke(colorItem.color)
                }

            }
        }

    }
}

/**
 * A colour picked in the colour window: the custom swatch (colorsState) takes it and is checked, the
 * recommended colours (selectedColorState) are unchecked, and the back takes the colour.
 */
@Suppress("UNCHECKED_CAST")
private fun pickColorDebounced(
    new: ColorItem,
    designView: UCDEditDesignView,
    colorsState: MutableState<Any?>,
    selectedColorState: MutableState<Any?>
) {
    // The as? casts set these states to null instead of throwing when they hold the other type,
    // which happens if the handler is built without the swapped states.
    colorsState.value = (colorsState.value as? ColorItem)?.copy(color = new.color, isChecked = true)
    selectedColorState.value = (selectedColorState.value as? List<ColorItem>)?.map { it.copy(isChecked = false) }
    designView.onBackColorChange?.invoke(new.color)
}
