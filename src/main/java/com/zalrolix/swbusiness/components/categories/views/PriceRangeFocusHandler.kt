/*
 * Keeps isFocusedState in step with the field on every focus change. When focus leaves, it
 * reconciles priceRangeState with the text fields before notifying the caller.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.input.TextFieldValue
import com.zalrolix.swbusiness.data.CategoryFilterOption
import kotlin.ranges.ClosedFloatingPointRange

/**
 * Focus callback for a price field. On losing focus it rebuilds the range from both text fields
 * and reports a new filter only if a bound moved.
 */
class PriceRangeFocusHandler(
    private val isFocusedState: MutableState<Boolean>,
    private val minTextState: MutableState<TextFieldValue>,
    private val maxTextState: MutableState<TextFieldValue>,
    private val filterOption: CategoryFilterOption,
    private val onFilterChanged: (CategoryFilterOption) -> Unit,
    private val priceRangeState: MutableState<ClosedFloatingPointRange<Float>>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isFocusedState.value = focusState.isFocused
        if (!focusState.isFocused) {
            val newRange = updatePriceRange(minTextState, maxTextState, filterOption)
            // The comparison uses the stored floats, so a blur with unchanged bounds sends no
            // callback.
            if (priceRangeState.value.start != newRange.start || priceRangeState.value.endInclusive != newRange.endInclusive) {
                priceRangeState.value = newRange
                // The new filter is a copy of the constructor's option with only the price bounds
                // replaced. The bounds are truncated to Int, so 19.9f becomes 19.
                val newFilterOption = filterOption.copy(
                    priceStartValue = priceRangeState.value.start.toInt(),
                    priceEndValue = priceRangeState.value.endInclusive.toInt()
                )
                // onFilterChanged runs after priceRangeState is updated, so the callback already
                // sees the new range in that state.
                onFilterChanged(newFilterOption)
            }
        }
    }
}
