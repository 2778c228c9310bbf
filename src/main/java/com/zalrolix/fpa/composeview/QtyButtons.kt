/*
 * Holds the Material 3 buttons for the quantity stepper and the next step. Both quantity buttons
 * go through one private QtyButton and differ only in their sign.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The quantity's round "−" button, grey while disabled. */
@Composable
fun QtyMinusButton(enabled: Boolean, color: Color, onClick: () -> Unit) = QtyButton("−", enabled, color, onClick)

/** The quantity's round "+" button, grey while disabled. */
@Composable
fun QtyPlusButton(enabled: Boolean, color: Color, onClick: () -> Unit) = QtyButton("+", enabled, color, onClick)

@Composable
private fun QtyButton(sign: String, enabled: Boolean, color: Color, onClick: () -> Unit) {
    // One tint colours both the border and the sign, and a disabled button turns light grey
    // whatever color is passed.
    val tint = if (enabled) color else Color.LightGray
    // A 32 dp circle with zero content padding, so the sign is not pushed out of the small button.
    OutlinedButton(
        onClick = onClick,
        enabled = enabled,
        shape = CircleShape,
        border = BorderStroke(1.dp, tint),
        contentPadding = PaddingValues(0.dp),
        modifier = Modifier.size(32.dp)
    ) {
        Text(sign, color = tint)
    }
}

/** The next-step button: while loading it shows a progress circle instead of its content and takes no taps. */
@Composable
fun Button(
    enabled: Boolean,
    loading: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // Loading disables the button even when enabled is true. The qualified name picks Material's
    // Button over this function of the same name.
    androidx.compose.material3.Button(onClick = onClick, enabled = enabled && !loading, modifier = modifier) {
        // The 18 dp spinner replaces the content instead of sitting beside it.
        if (loading) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp) else content()
    }
}
