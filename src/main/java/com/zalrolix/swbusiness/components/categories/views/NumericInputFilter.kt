/*
 * Turns every text edit into a digits-only integer string capped at maxValue. It writes the result
 * back into the shared text state with the cursor at the end.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * 数值输入过滤逻辑
 */
class NumericInputFilter(
    private val textState: MutableState<TextFieldValue>,
    private val minValue: Int,
    private val maxValue: Int
) : (TextFieldValue) -> Unit {

    override fun invoke(newValue: TextFieldValue) {
        // Edits that change only the selection or composition are ignored, so textState keeps its
        // old value and cursor.
        if (newValue.text != textState.value.text) {
            // 如果输入为空（删除完毕），自动填入 minValue
            val cleanText = newValue.text.ifEmpty { minValue.toString() }

            val numericRaw = cleanText.replace(Regex("[^0-9]"), "")
            // 过滤后没有数字时回退到 minValue，超出 Int 范围时按 maxValue 处理
            val value = numericRaw.toIntOrNull() ?: if (numericRaw.isEmpty()) minValue else maxValue
            // With maxValue 100, typing "12a3" strips to 123, which is then replaced by "100".
            val clampedValue = if (value >= maxValue) {
                maxValue
            } else {
                value
            }
            val cleanedText = clampedValue.toString()
            textState.value = newValue.copy(
                text = cleanedText,
                selection = TextRange(cleanedText.length)
            )
        }
    }
}
