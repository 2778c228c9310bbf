/*
 * A single-line input row keeps a local TextFieldValue that follows the caller's value, so the
 * cursor and selection survive recompositions. When the row gains focus while its text still
 * equals the hint, the whole text is selected. When the soft keyboard hides, focus is cleared. The
 * row can draw an accent underline and hands its state to TextInputContent with custom selection
 * colors.
 */
package com.zalrolix.ucd.view.mduucd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged as onFocusStateChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.zalrolix.fpie.R

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun RepeatTextInputView(
    label: String,
    index: Int,
    row: Int,
    value: String,
    hint: String? = "",
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    onFocusChanged: ((Boolean) -> Unit)? = null
) {

    val density = LocalDensity.current
    val imeState = WindowInsets.ime
    // Keyboard visibility comes from the IME inset's bottom height in pixels, and any positive
    // height counts as shown.
    val isImeVisible = imeState.getBottom(density) > 0
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // The initial value is read only on first composition, and later changes to value reach this
    // state through the effect below.
    var textFieldValue by remember { mutableStateOf(TextFieldValue(value)) }

    // Only the text is replaced, so the current selection object is kept, and an equal value
    // causes no write.
    LaunchedEffect(value) {
        if (textFieldValue.text != value) {
            textFieldValue = textFieldValue.copy(text = value)
        }
    }
    var isFocus by remember { mutableStateOf(false) }

    // Select the whole text when focused while it still equals the hint
    LaunchedEffect(key1 = isFocus) {
        // For example, with hint "0" and value "0", focusing selects range 0..1, so the first
        // keystroke replaces it; an empty value with an empty hint is skipped.
        if (isFocus && value==hint && value.isNotEmpty()) {
            textFieldValue = textFieldValue.copy(selection = TextRange(0, value.length))
        }
    }

    // This runs on first composition and on every keyboard show or hide, and it reports keyboard
    // visibility rather than focus to onFocusChanged.
    LaunchedEffect(isImeVisible) {
        onFocusChanged?.invoke(isImeVisible)
        if (!isImeVisible && isFocus) {
            focusManager.clearFocus()
        }
    }


    val accentColorValue = colorResource(R.color.accent_color)
    val customTextSelectionColors = TextSelectionColors(
        handleColor = Color.Transparent,
        backgroundColor = accentColorValue.copy(alpha = 0.4f)
    )

    // hasFocus is true when any child, such as the text field, holds focus.
    Box(modifier = modifier
        .onFocusStateChanged { isFocus = it.hasFocus }
        .fillMaxWidth()
        .padding(horizontal = 15.dp)
        .height(45.dp)
        .drawWithContent {
            drawContent()
            // The line is drawn after the content, so it sits on top. y is moved up by half the
            // stroke, so the whole 1.5dp line stays inside the 45dp box, centred at 44.25dp.
            if (UCDSetting.showEditingUnderLine) {
                val strokeWidth = 1.5.dp.toPx()
                val y = size.height - strokeWidth / 2
                drawLine(
                    color = accentColorValue,
                    start = Offset(0f, y),
                    end = Offset(size.width, y),
                    strokeWidth = strokeWidth
                )
            }
        }
        .padding(horizontal = 12.dp, vertical = 8.dp)) {

        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Transparent handles hide the selection drag handles, while selected text is tinted
            // with the accent at 40% alpha.
            CompositionLocalProvider(LocalTextSelectionColors provides customTextSelectionColors) {
                TextInputContent(
                    accentColorValue,
                    focusRequester,
                    index,
                    onValueChange,
                    textFieldValue,
                    isFocus,
                    value
                )
            }
        }
    }
}
