/*
 * Updates the checked flags for a picked color and reports it through the view's onMenuSelect
 * callback. A custom item checks the custom slot and unchecks every preset; otherwise the custom
 * slot is unchecked and each preset whose color equals the item's is checked.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState

internal suspend fun colorPickSelect(
    item: ColorItem,
    ucdEditDesignView: UCDEditDesignView,
    customColor: MutableState<ColorItem>,
    colorList: MutableState<List<ColorItem>>,
) {
    if (item.isCustom) {
        customColor.value = customColor.value.copy(
            isChecked = true,
            color = item.color
        )
        colorList.value = colorList.value.map {
            it.copy(isChecked = false)
        }
    } else {
        // The custom slot still takes the picked color even when it is left unchecked.
        customColor.value = customColor.value.copy(
            isChecked = false,
            color = item.color
        )
        colorList.value = colorList.value.map {
            if (it.color == item.color) {
                it.copy(isChecked = true)
            } else {
                it.copy(isChecked = false)
            }
        }
    }
    // Skipped when onMenuSelect is null.
    ucdEditDesignView.onMenuSelect?.invoke(item.color)
}
