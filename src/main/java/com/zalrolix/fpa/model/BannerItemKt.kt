/*
 * Maps a text-align string from banner data onto a Compose TextAlign, ignoring case.
 */
package com.zalrolix.fpa.model

import androidx.compose.ui.text.style.TextAlign
import java.util.Locale

fun String.toTextAlign(): TextAlign {
    // Lowercasing with Locale.ROOT keeps matching independent of the device locale, and unknown
    // values such as "middle" fall back to Center.
    return when (this.lowercase(Locale.ROOT)) {
        "left" -> TextAlign.Left
        "right" -> TextAlign.Right
        "center" -> TextAlign.Center
        "justify" -> TextAlign.Justify
        "start" -> TextAlign.Start
        "end" -> TextAlign.End
        "unspecified" -> TextAlign.Unspecified
        else -> TextAlign.Center
    }
}
