/*
 * Screens text-field edits before storing them. Kind 0 accepts only all-digit strings and reports
 * a clamped number, and other kinds strip characters from a TextFieldValue and enforce a length
 * limit.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.zalrolix.ucd.utils.isPunctuation

class InputValueFilter(
    val limit: Int,
    val onChange: (Any?) -> Unit,
    val state: MutableState<Any?>,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val newValue = value as String
                for (element in newValue) {
                    // Any non-digit rejects the whole edit and leaves state unchanged. An empty
                    // string passes and is stored, but it parses to null, so no callback fires.
                    if (!Character.isDigit(element)) return
                }
                state.value = newValue
                val parsedValue = newValue.toIntOrNull()
                // Values are clamped to 1..1000, so "0" yields 1 and "5000" yields 1000. Digit
                // strings too long for Int parse to null and report nothing.
                val coercedValue = parsedValue?.let { it.coerceIn(1, 1000) }
                if (coercedValue != null && coercedValue != limit) {
                    onChange.invoke(coercedValue)
                }
            }
            else -> {
                val newTextFieldValue = value as TextFieldValue
                val filteredText = buildString {
                    for (char in newTextFieldValue.text) {
                        if (char.isLetterOrDigit() || char.isWhitespace() || isPunctuation(char)) {
                            this.append(char)
                        }
                    }
                }
                // Text still longer than limit after filtering is dropped whole, so state and the
                // callback keep the previous text.
                if (filteredText.length <= limit) {
                    val updatedValue = newTextFieldValue.copy(text = filteredText)
                    state.value = updatedValue
                    onChange.invoke(filteredText)
                }
            }
        }
    }
}
