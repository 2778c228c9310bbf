/*
 * Draws a single-line, full-width text field bound to the shared `textValue`, with 16sp text, a
 * cursor in `color`, and decoration from TextFieldDecoration built with `label` and `index`. Edits
 * go through a remembered InputValueFilter, and focus changes go through a remembered handler
 * built from `focusState`. `focusRequester` is attached so that other code can move focus to this
 * field.
 */
@file:Suppress("UNCHECKED_CAST")

package com.zalrolix.ucd.view.mduucd

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.contextmenu.provider.d
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.alnoro.jallator.workflow.pages.bestphoto.compose.InputValueFilter
import com.zalrolix.fpa.composeview.TextFieldDecoration

class TextInputContent(
    private val color: Color,
    private val focusRequester: FocusRequester,
    private val index: Int,
    private val onValueChanged: (String) -> Unit,
    private val textValue: MutableState<TextFieldValue>,
    private val focusState: MutableState<Boolean>,
    private val label: String
) {
    @Composable
    operator fun invoke() {
        // Reading the state during composition makes the field recompose whenever the shared text
        // changes.
        val value = textValue.value
        val textStyle = TextStyle(fontSize = 16.sp, textAlign = TextAlign.g)
        val cursorBrush = SolidColor(color)
        // This is remembered with no keys, so it stays bound to the first focusState instance for
        // as long as this composition lives.
        val focusChanged = remember { d(focusState, 14) }
        val modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .onFocusChanged(focusChanged as (FocusState) -> Unit)
        val singleLine = true
        // The keys are index and callback but not textValue, so the remembered filter does not see
        // a new state object passed later.
        val onValueChange = remember(index, onValueChanged) {
            InputValueFilter(index, onValueChanged, textValue, 1)
        }
        // This is created anew on every composition rather than remembered.
        val decorationBox = TextFieldDecoration(label, index)

        BasicTextField(
            value = value,
            onValueChange = onValueChange as (TextFieldValue) -> Unit,
            modifier = modifier,
            textStyle = textStyle,
            singleLine = singleLine,
            cursorBrush = cursorBrush,
            decorationBox = decorationBox as @Composable (@Composable () -> Unit) -> Unit
        )
    }
}
