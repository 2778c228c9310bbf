package com.zalrolix.ucd.view.composables

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalrolix.ucd.view.ChooseColorItem
import com.zalrolix.ucd.view.ColorItem

/** A text's colour row: the preset colours, then the custom one; the colour tapped goes to onColorSelected. */
@Composable
fun ColorSpinnerRowCompose(items: List<ColorItem>, customItem: ColorItem, onColorSelected: (ColorItem) -> Unit) {
    Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
        items.forEach { item -> ChooseColorItem(colorItem = item) { onColorSelected(item) } }
        ChooseColorItem(colorItem = customItem, isCustom = true) { onColorSelected(customItem) }
    }
}
