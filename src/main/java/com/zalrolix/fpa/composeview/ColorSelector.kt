/*
 * Shows a row of round colour swatches, each as tall as the row and square. The swatch equal to
 * selectedColor gets a ring in the theme's primary colour. It holds no selection of its own: a tap
 * only reports that swatch's colour through onColorSelected, and the caller must feed the new
 * colour back in, as the preview does with its local state.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.helper.ComposeSizeUtil

@Composable
fun ColorSelector(
    colors: List<Color>,
    selectedColor: Color,
    modifier: Modifier = Modifier,
    onColorSelected: (Color) -> Unit = {},
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Selection is tested by equality, so a colour repeated in the list would be ringed each
        // time; an empty list draws nothing.
        colors.forEach { color ->
            val isSelected = selectedColor == color
            // The modifier order builds each swatch from the outside in: the ring, then a 3dp gap,
            // then the filled circle, with clipping so that later drawing stays inside the circle.
            Box(
                    Modifier
                        .fillMaxHeight(1.0f)
                        .aspectRatio(1.0f)
                        .border(
                            ComposeSizeUtil.getPxInt(2),
                            if (isSelected) MaterialTheme.colorScheme.primary else Color.Unspecified,
                            CircleShape
                        )
                        .padding(3.dp)
                        .background(color, CircleShape)
                        .clip(CircleShape)
                        .debounceClick(
                            onClick = remember(onColorSelected, color) {
                                { onColorSelected(color) }
                            }
                        )
            )
        }
    }
}

@Preview
@Composable
private fun ColorSelectorPreview() {
    // Local state stands in for the caller, so tapping a swatch in the preview moves the ring.
    var selectedColor by remember { mutableStateOf(Color.Red) }
    ColorSelector(
        listOf(Color.Red, Color.Green, Color.Blue, Color.Yellow),
        selectedColor,
        Modifier
            .height(90.dp)
            .fillMaxWidth()
    ) { selectedColor = it }
}
