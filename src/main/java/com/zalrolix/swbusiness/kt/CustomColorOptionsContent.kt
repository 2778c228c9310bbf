/*
 * Draws a horizontal row of square color swatches, one for each option, sized from the enclosing
 * box's width, and can add an extra add tile at the end. Taps go to the callbacks passed to the
 * constructor. Each option's primaryColor is split on commas into the color list for
 * CustomColorOptionView, and a null primaryColor gives an empty list. An option counts as selected
 * when its id matches selectedName, or by its isDefault flag when no name is given.
 */
package com.zalrolix.swbusiness.kt

import android.graphics.Color
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.dp
import com.pelvobex.lib.network.responses.product.CustomColorOption

/**
 * Row of square color swatches, each a ninth of the box width, followed by an optional add button.
 */
class CustomColorOptionsContent(
    private val options: List<CustomColorOption>,
    private val showAddIcon: Boolean,
    private val onAddClick: () -> Unit,
    private val onOptionClick: (CustomColorOption) -> Unit,
    private val selectedName: String?
) {

    @Composable
    operator fun invoke(boxVm: BoxWithConstraintsScope) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // Each tile gets a ninth of maxWidth, so in a 360 dp box every swatch is 40 dp wide,
            // and aspectRatio(1f) then makes it 40 dp tall.
            val iconWidth = boxVm.maxWidth / 9
            options.forEach { option ->
                // Unparsable color entries fall back to white (-1).
                val colorType = option.primaryColor?.split(",")?.map {
                    runCatching { Color.parseColor(it) }.getOrNull() ?: -1
                }?.map { ComposeColor(it) } ?: emptyList()
                CustomColorOptionView(
                    modifier = Modifier
                        .width(iconWidth)
                        .clickable(enabled = true, onClick = {
                            onOptionClick(option)
                        })
                        .aspectRatio(1f),
                    colors = colorType,
                    selected = selectedName?.let {
                        // When a name is given, only the option whose id string equals it is
                        // selected. When the name is null, options with isDefault above zero are
                        // selected, and a null isDefault counts as 0.
                        option.id.toString() == it
                    } ?: ((option.isDefault ?: 0) > 0)
                )
            }
            if (showAddIcon) {
                CustomColorOptionIconView(
                    modifier = Modifier
                        .width(iconWidth)
                        .clickable(enabled = true, onClick = { onAddClick() })
                        .aspectRatio(1f)
                )
            }
        }
    }
}
