package com.zalrolix.fpa.common.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * These are fixed ARGB values. FPATheme reads its colours from resources instead.
 */
@Immutable
class ColorTheme {
    val primaryColor = Color(0xFFE1E1E1)
    val secondaryColor = Color(0xFF343434)
}
