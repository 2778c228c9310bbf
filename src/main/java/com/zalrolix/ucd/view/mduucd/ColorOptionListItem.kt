/*
 * Draws one circular swatch for a custom colour, ringed in the primary colour while `selected` is
 * true and in light grey otherwise. Tapping it runs a CustomColorPickerAction. That action is
 * built from the three shared states, the fragment manager, the options and the selection
 * callback, and it is kept across recompositions.
 */
@file:Suppress("UNCHECKED_CAST")

package com.zalrolix.ucd.view.mduucd

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import com.zalrolix.fpie.R

class ColorOptionListItem(
    private val selected: MutableState<Boolean>,
    private val colorValue: MutableState<String>,
    private val hovered: MutableState<Boolean>,
    private val fragmentManager: FragmentManager,
    private val options: List<OptionItem>,
    private val onColorSelected: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The 40dp outer size includes the 2dp ring. The 4dp padding below leaves an inner 32dp
        // circle (40 − 2×4), and that inner circle is the part that is clipped and clickable.
        val sized = Modifier.size(40.dp)
        // The ring takes the primary color only while the custom color is selected
        val bordered = if (selected.value) {
            sized.border(2.dp, colorResource(R.color.colorPrimary), CircleShape)
        } else {
            sized.border(2.dp, Color.LightGray, CircleShape)
        }
        // Only the options, the fragment manager and the callback are keys. If different
        // MutableState instances are passed later, the remembered action keeps the ones from its
        // first composition.
        val onClick = remember(options, fragmentManager, onColorSelected) {
            CustomColorPickerAction(colorValue, hovered, selected, fragmentManager, options, onColorSelected)
        }

        // The clickable comes after the padding and clip, so its ripple covers the inner circle
        // rather than the whole 40dp box.
        val circle = bordered
            .padding(4.dp)
            .clip(CircleShape)
            .clickable(onClick = onClick as () -> Unit)

        Box(modifier = circle) {
            CustomColorView()
        }
    }
}
