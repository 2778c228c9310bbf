/*
 * Holds fixed dp sizes: base paddings of 14 and 12 dp, aliases of them for horizontal, content and
 * card padding, and 8 dp spacing.
 */
package com.zalrolix.fpa.common.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.dp

@Immutable
class SizeTheme {
    val paddingLarge = 14.dp
    val paddingSmall = 12.dp
    val horizontalPadding = paddingLarge
    val contentPadding = paddingSmall
    val cardPadding = paddingSmall
    val itemSpacing = 8.dp
    val spacing = 8.dp
}
