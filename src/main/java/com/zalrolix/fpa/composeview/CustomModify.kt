/*
 * Builds a per-call-site modifier through composed that passes threshold and callback to
 * DialogDismissListener.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.isVisible(threshold: Int = 100, onVisibilityChange: (Boolean) -> Unit) = this.composed {
    DialogDismissListener(threshold, onVisibilityChange)
}
