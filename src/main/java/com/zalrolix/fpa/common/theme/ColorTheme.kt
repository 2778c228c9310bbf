/*
 * Holds fixed ARGB colour constants. Some names are aliases: highlight equals mainColor, and color
 * and textColor equal secondaryColor.
 */
package com.zalrolix.fpa.common.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
class ColorTheme {
    val primaryColor = Color(0xFFE1E1E1)
    val secondaryColor = Color(0xFF343434)
    /** The brand colour of buttons and selected states. */
    val mainColor = Color(0xFF0A6CFF)
    val highlight = mainColor
    val color = secondaryColor
    val textColor = secondaryColor
    val titleText = Color(0xFF222222)
    val priceColor = Color(0xFF222222)
    val hintTextColor = Color(0xFF8C8C8C)
}
