package com.zalrolix.ucd.view.mduucd

import androidx.compose.runtime.MutableState
import com.zalrolix.ucd.view.ColorItem

/**
 * The custom colour picker's pick: a colour that is one of the options selects that option (its
 * key goes to onColorChosen); any other colour becomes the custom colour.
 */
class ColorSelectHandler(
    private val options: List<OptionItem>,
    private val colorState: MutableState<String?>,
    private val customSelectedState: MutableState<Boolean>,
    private val defaultColorState: MutableState<*>,
    private val onColorChosen: (String) -> Unit,
) : (ColorItem) -> Unit {
    override fun invoke(item: ColorItem) {
        val picked = item.color.removePrefix("#")
        val option = options.firstOrNull { it.value?.removePrefix("#").equals(picked, ignoreCase = true) }
        colorState.value = item.color
        customSelectedState.value = option == null
        onColorChosen(option?.key ?: item.color)
    }
}
