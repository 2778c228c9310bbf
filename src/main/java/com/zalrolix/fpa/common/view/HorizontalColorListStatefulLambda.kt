/*
 * Wraps HorizontalColorList with its own remembered selection, so callers only react to picks and
 * never hold the selected index themselves.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

    /**
     * Keeps the selected index itself and reports every selection to [onSelected].
     */
    @Composable
    fun HorizontalColorListStateful(modifier: Modifier = Modifier, list: List<Color>, selectedBorderColor: Color = OldThemeColors.textHeadingColor, onSelected: (index: Int, color: Color) -> Unit) {
        // Starts at 0, so the first color is shown as selected before any tap; remember keeps the
        // value across recompositions.
        var selectedIndex by remember { mutableStateOf(0) }

        // The local index is updated before the callback runs, so the border moves even if the
        // caller ignores the selection.
        HorizontalColorList(modifier = modifier, list = list, selectedItem = selectedIndex, selectedBorderColor = selectedBorderColor, onSelected = { index, color ->
            selectedIndex = index
            onSelected(index, color)
        })
    }
