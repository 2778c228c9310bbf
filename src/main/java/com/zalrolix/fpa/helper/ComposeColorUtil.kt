/*
 * Builds a Compose Color from a hex string through ColorUtil.colorWithHexString, and returns null
 * for null or empty input without parsing it.
 */
package com.zalrolix.fpa.helper

import androidx.compose.ui.graphics.Color
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil

object ComposeColorUtil {

    fun colorFromHex(hex: String?): Color? {
        return if (hex.isNullOrEmpty()) {
            null
        } else {
            val colorBackground = ColorUtil.colorWithHexString(hex)
            Color(colorBackground)
        }
    }
}
