/*
 * Handles a colour toggle. colorsState is always cleared first. A true isChecked then sets
 * checkedState and unchecks all of colorListState, while false checks only the colorListState
 * entries with the item's colour. Both paths store that colour in colorCodeRef and push it to the
 * back colour.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class ColorToggleHandler(
    private val colorCodeRef: Ref.ObjectRef<String?>,
    private val designView: UCDEditDesignView,
    private val colorsState: MutableState<List<ColorItem>?>,
    private val checkedState: MutableState<Boolean?>,
    private val colorListState: MutableState<MutableList<ColorItem>>
) : (Boolean, ColorItem?) -> Unit {
    override fun invoke(isChecked: Boolean, colorItem: ColorItem?) {
        // Uncheck all colors in colorsState
        colorsState.value = colorsState.value?.map {
            it.copy(isChecked = false)
        }

        if (isChecked) {
            checkedState.value = true

            // Uncheck all colors in colorListState
            colorListState.value = colorListState.value.map { item -> item.copy(isChecked = false) }.toMutableList()

            colorCodeRef.element = colorItem?.color
            // A null item leaves colorCodeRef null but still sends "ffffff" to the back colour.
            designView.onBackColorChange?.invoke(colorItem?.color ?: "ffffff")
        } else {
            // Branch where !isChecked
            colorListState.value = colorListState.value.map { item ->
                item.copy(isChecked = item.color == colorItem?.color)
            }.toMutableList()

            checkedState.value = false

            colorCodeRef.element = colorItem?.color
            designView.onBackColorChange?.invoke(colorItem?.color ?: "ffffff")
        }
    }
}
