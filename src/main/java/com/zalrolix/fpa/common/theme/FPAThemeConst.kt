package com.zalrolix.fpa.common.theme

/**
 * Shared single instances, so every caller reads the same values.
 */
object FPAThemeConst {
    val sizeTheme = SizeTheme()
    val colorTheme = ColorTheme()
}
