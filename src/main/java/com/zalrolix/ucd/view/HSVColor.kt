package com.zalrolix.ucd.view

import androidx.compose.ui.graphics.Color

// Data class to hold HSV components
data class HSVColor(
    val hue: Float, // 0..360
    val saturation: Float, // 0..1
    val value: Float // 0..1
) {
    /**
     * Components outside the commented ranges fail Color.hsv's argument checks.
     */
    fun toColor(): Color {
        return Color.hsv(hue, saturation, value)
    }
}
