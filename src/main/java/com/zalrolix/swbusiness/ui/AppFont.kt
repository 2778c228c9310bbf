/*
 * Exposes two Compose font families, each built from a single bundled regular-weight font
 * resource.
 */
package com.zalrolix.swbusiness.ui

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.zalrolix.fpie.R

object AppFont {
    val sourceSansPro = FontFamily(
        Font(R.font.sourcesanspro_regular),
    )
   val copseFont = FontFamily(
        Font(R.font.copse_regular),
    )

}
