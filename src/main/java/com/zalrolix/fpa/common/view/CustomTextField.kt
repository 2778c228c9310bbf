/*
 * Wraps BasicTextField as a single-line input controlled by the caller: the text comes in as
 * value, and each edit goes out through onValueChange. The shown text changes only when the caller
 * passes the new value back. The decoration box lays out an optional leading icon, then a
 * stretching box that holds the placeholder and the editable text, then an optional trailing icon.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

@Composable
@JvmName("CustomTextField_dGuAvbM")
fun CustomTextField(
    value: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    placeholder: String = "",
    fontSize: TextUnit = MaterialTheme.typography.bodyMedium.fontSize,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    alignment: Alignment = Alignment.CenterStart,
    textAlign: TextAlign = TextAlign.Start,
    onValueChange: (String) -> Unit
) {

    // Copying the ambient style keeps its other settings while setting the onSurface color,
    // fontSize and textAlign for the typed text.
    val textStyle = LocalTextStyle.current.copy(
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = fontSize,
        textAlign = textAlign
    )

    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        readOnly = false,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = { innerTextField ->
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                leadingIcon?.invoke()
                // weight(1f) gives this box whatever width the icons leave, and alignment
                // positions both the placeholder and the text inside it.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = alignment
                ) {
                    // Show the placeholder only while the field is empty
                    if (value.isEmpty()) {
                        // The placeholder gets fontSize but not textStyle, so textAlign does not
                        // apply to it, and innerTextField is drawn on top of it.
                        Text(text = placeholder, fontSize = fontSize)
                    }
                    // BasicTextField expects innerTextField to be called exactly once inside the
                    // decoration box.
                    innerTextField()
                }
                trailingIcon?.invoke()
            }
        }
    )
}
