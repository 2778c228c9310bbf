/*
 * Does the same checked-flag update as the menu color pick, with three differences: the new list
 * is built from the passed currentColorList instead of the state's current value, the picked color
 * is also written into selectedColor, and the onDieCutChange callback receives it.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState
import com.alnoro.wrenda.commonlibrary.tools.Log
import kotlin.jvm.internal.Ref

internal suspend fun customColorSelect(
    item: ColorItem,
    currentColorList: List<ColorItem>,
    selectedColor: Ref.ObjectRef<String>,
    ucdEditDesignView: UCDEditDesignView,
    customColorState: MutableState<ColorItem>,
    colorListState: MutableState<List<ColorItem>>,
) {
    Log.d("UCDEditDesignView", "custom_bg_color_selected")
    if (item.isCustom) {
        customColorState.value = customColorState.value.copy(
            isChecked = true,
            color = item.color
        )
        colorListState.value = currentColorList.map { colorItem ->
            colorItem.copy(
                isChecked = false
            )
        }


    } else {
        customColorState.value = customColorState.value.copy(
            isChecked = false,
            color = item.color
        )
        // Matching is by color value, so if several presets share one color they are all checked.
        colorListState.value = currentColorList.map { colorItem ->
            if (colorItem.color == item.color) {
                colorItem.copy(
                    isChecked = true
                )
            } else {
                colorItem.copy(
                    isChecked = false
                )
            }
        }
    }

    // This is set before the callback runs, so the callback sees the new value through the shared
    // reference.
    selectedColor.element = item.color
    ucdEditDesignView.onDieCutChange?.invoke(item.color)
}
