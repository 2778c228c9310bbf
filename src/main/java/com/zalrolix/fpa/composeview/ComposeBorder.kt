/*
 * Gives a Modifier a border that shows enabled state: 2 dp in the theme's primary color when
 * enabled, and 1 dp with an unspecified color otherwise.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.border
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun Modifier.border(enabled: Boolean): Modifier {
    return this.border(
        width = if (enabled) 2.dp else 1.dp,
        color = getBorderColor(enabled)
    )
}

@Composable
fun getBorderColor(enabled: Boolean): Color {
    val enableColor = MaterialTheme.colorScheme.primary
    val disableColor = Color.Unspecified
    val color = if (enabled) enableColor else disableColor
    return color
}
