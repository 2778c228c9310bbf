package com.zalrolix.ucd.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalrolix.ucd.model.UCDFullData

/**
 * The colour sheet's content: the recommended swatches, then the custom one. A recommended
 * swatch is reported through onSelect; the custom swatch opens the custom colour picker through
 * onCustomClick.
 */
@Composable
fun ColorSelectorView(
    modifier: Modifier = Modifier,
    recommendColors: List<ColorItem>,
    customColor: ColorItem,
    onSelect: (ColorItem) -> Unit,
    selectedColor: ColorItem?,
    ucdData: UCDFullData?,
    sourceTag: String?,
    onCustomClick: () -> Unit,
) {
    DesignColorSelectorGridView(modifier = modifier, recommendColors = recommendColors, item = customColor) {
        if (it.isCustom) onCustomClick() else onSelect(it)
    }
}
