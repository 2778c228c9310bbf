/*
 * Records a color pick in the picker's Compose state and sends the recolored text on. A custom
 * pick checks the custom swatch and unchecks all palette entries, while a palette pick unchecks it
 * and checks each entry of matching color.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState
import com.zalrolix.ucd.model.TextObject

internal fun applyColorSelection(
    colorItem: ColorItem,
    view: TextItemEditView,
    textObject: TextObject,
    customColorState: MutableState<ColorItem>,
    colorItemsState: MutableState<List<ColorItem>>
) {
    if (colorItem.isCustom) {
        customColorState.value = customColorState.value.copy(
            isChecked = true,
            color = colorItem.color
        )
        colorItemsState.value = colorItemsState.value.map { it.copy(isChecked = false) }
    } else {
        customColorState.value = customColorState.value.copy(
            isChecked = false,
            color = colorItem.color
        )
        colorItemsState.value = colorItemsState.value.map {
            if (it.color == colorItem.color) it.copy(isChecked = true)
            else it.copy(isChecked = false)
        }
    }

    // Recolors the latest object with this id rather than the captured one; if none has that id,
    // nothing is sent.
    val currentTextObject = view.findTextObjectById(textObject.id)
    currentTextObject?.copy(color = colorItem.color)?.let {
        view.onTextObjectChange?.invoke(it)
    }
}
