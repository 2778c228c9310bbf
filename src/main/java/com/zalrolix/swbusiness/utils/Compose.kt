/*
 * Builds a Compose Color from hex text given without the leading hash sign.
 */
package com.zalrolix.swbusiness.utils

import androidx.compose.ui.graphics.Color

fun Color.Companion.from(hexStr: String): Color {
    return Color(android.graphics.Color.parseColor("#${hexStr}"))
}
