/*
 * Handles slider moves for a price range and keeps the two price text fields in step with the
 * slider. While isRangeSyncedState is false, the first call ignores the slider value, sets the
 * flag and rebuilds the range from the text fields instead. Later calls push the slider range into
 * priceRangeState and both fields, and no filter callback is called here.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.zalrolix.swbusiness.data.CategoryFilterOption
import kotlin.ranges.ClosedFloatingPointRange

/**
 * [范围切换处理器] 处理用户滑动进度条时的交互逻辑
 */
class PriceRangeChangeHandler(
    private val minTextState: MutableState<TextFieldValue>,
    private val maxTextState: MutableState<TextFieldValue>,
    private val filterOption: CategoryFilterOption,
    private val priceLadderMaxValue: Int,
    private val isRangeSyncedState: MutableState<Boolean>,
    private val priceRangeState: MutableState<ClosedFloatingPointRange<Float>>
) : (ClosedFloatingPointRange<Float>) -> Unit {
    override fun invoke(range: ClosedFloatingPointRange<Float>) {
        if (!isRangeSyncedState.value) {
            isRangeSyncedState.value = true
            val newRange = updatePriceRange(minTextState, maxTextState, filterOption)
            // The range is written only when a bound differs, so an unchanged result leaves the
            // state untouched.
            if (priceRangeState.value.start != newRange.start || priceRangeState.value.endInclusive != newRange.endInclusive) {
                priceRangeState.value = newRange
            }
        } else {
            priceRangeState.value = range
            // Bounds are truncated to Int for display, so 20.7f becomes "20".
            val minNumber = range.start.toInt()
            val maxNumber = range.endInclusive.toInt()
            minTextState.value = minTextState.value.copy(
                text = minNumber.toString(),
                selection = TextRange(minNumber.toString().length)
            )
            // With supportMaxPlus and a ladder maximum of 500, a max of 500 or more shows "500+"
            // instead of the number.
            val maxText = if (filterOption.supportMaxPlus && maxNumber >= priceLadderMaxValue) {
                "$priceLadderMaxValue+"
            } else {
                maxNumber.toString()
            }
            maxTextState.value = maxTextState.value.copy(
                text = maxText,
                selection = TextRange(maxText.length)
            )
        }
    }
}
