/*
 * Renders the style list as a three-row wheel picker that opens on the chosen style and passes
 * selection changes to onSelected.
 */
@file:JvmName("StylePickerDialogKt")

package com.zalrolix.views

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem
import com.zalrolix.views.composeview.WheelPicker

@Composable
fun StylePickerContent(styleItems: List<MenuStyleItem>, selectedStyleItem: MenuStyleItem?, onSelected: (MenuStyleItem) -> Unit) {
    if(styleItems.isEmpty()) return
    // Matches the given style by id, or else the item whose isDefault equals 1. When nothing
    // matches, indexOfFirst returns -1 and coerceIn turns it into 0, so three unmatched items
    // start at the first one.
    val selectedIndex = styleItems.indexOfFirst { if (selectedStyleItem != null) it.styleId == selectedStyleItem.styleId else it.isDefault == 1 }.coerceIn(0, styleItems.size - 1)
    WheelPicker(
        styleItems,
        Modifier.padding(top = 50.dp, bottom = 20.dp),
        visibleCount = 3, itemHeight = 55.dp, initialIndex = selectedIndex, onSelectionChanged = onSelected
    ) { item, _ ->
        Text(text = item.styleTitle.orEmpty())
    }
}
