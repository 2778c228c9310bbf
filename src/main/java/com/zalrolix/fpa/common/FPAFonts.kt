package com.zalrolix.fpa.common

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.zalrolix.fpie.R

/**
 * The Open Sans optical sizes that FPATextStyle draws its text in.
 */
val OpenSans26ptFontFamily = FontFamily(Font(R.font.open_sans_26pt))

val OpenSans40ptFontFamily = FontFamily(Font(R.font.open_sans_40pt))
