/*
 * Wraps caller content in a Surface that paints the given background, which defaults to the theme
 * surface color, and casts a 10dp shadow.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
@JvmName("BottomCTAContainer_3J_VO9M")
fun BottomCTAContainer(
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    content: @Composable () -> Unit
) {
    // Surface provides the background color and shadow for the content
    Surface(color = backgroundColor, shadowElevation = 10.dp) {
        // Content runs inside the Surface, so it inherits that Surface's background and content
        // color.
        content()
    }
}
