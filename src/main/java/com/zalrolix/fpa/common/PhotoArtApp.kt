/*
 * Wraps the screen content in FPATheme and composes the overlay after it so it draws on top; a
 * null overlay is skipped.
 */
package com.zalrolix.fpa.common

import androidx.compose.runtime.Composable
import com.zalrolix.fpa.common.theme.FPATheme

@Composable
fun PhotoArtApp(
    overlay: (@Composable () -> Unit)? = {},
    compact: Boolean = false,
    content: @Composable() () -> Unit,
) {
    FPATheme {
        content()
        overlay?.invoke()
    }
}
