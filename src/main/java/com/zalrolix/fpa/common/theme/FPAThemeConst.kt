/*
 * Shares one SizeTheme and one ColorTheme, with padding shortcuts and a few extra colour and
 * spacing constants.
 */
package com.zalrolix.fpa.common.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object FPAThemeConst {
    val sizeTheme = SizeTheme()
    val colorTheme = ColorTheme()
    /**
     * colors is the same instance as colorTheme, not a second copy.
     */
    val colors = colorTheme

    /** The pages' side padding; the editor pages pad their content by it. */
    val horizontalPadding = sizeTheme.horizontalPadding
    /**
     * defaultPadding and pagePadding both equal paddingLarge, 14 dp, and PADDING equals
     * paddingSmall, 12 dp.
     */
    val defaultPadding = sizeTheme.paddingLarge
    val pagePadding = sizeTheme.paddingLarge
    val PADDING = sizeTheme.paddingSmall

    object Colors {
        val divider = Color(0xFFEFEFEF)
        val selectedText = Color(0xFF222222)
    }

    object Dimens {
        val gridSpacing = 8.dp
    }
}
