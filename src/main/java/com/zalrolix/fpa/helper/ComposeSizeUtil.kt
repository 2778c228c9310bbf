/*
 * Converts pixels to Dp with the current LocalDensity, so both functions can only be called from
 * composables.
 */
package com.zalrolix.fpa.helper

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

object ComposeSizeUtil {

    @Composable
    @JvmStatic fun getPxFloat(px: Float): Dp = LocalDensity.current.run { px.toDp() }

    @Composable
    fun getPxInt(px: Int): Dp = LocalDensity.current.run { px.toDp() }
}
