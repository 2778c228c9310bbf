/*
 * Copies the option's integer price bounds into the range state and both text fields, as a suspend
 * block that takes a CoroutineScope. All writes are skipped when the truncated state already
 * matches the option.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.zalrolix.swbusiness.data.CategoryFilterOption
import kotlin.ranges.ClosedFloatingPointRange
import kotlinx.coroutines.CoroutineScope

/**
 * 分类页筛选框同步区间callback
 */
internal class CategoryFilterPriceRangeSync(
  private val option: CategoryFilterOption,
  private val rangeState: MutableState<ClosedFloatingPointRange<Float>>,
  private val startText: MutableState<TextFieldValue>,
  private val endText: MutableState<TextFieldValue>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val startValue = option.priceStartValue
    val endValue = option.priceEndValue
    // The comparison truncates, so a range of 10.6..50.0 counts as equal to bounds 10 and 50.
    if (rangeState.value.start.toInt() != startValue || rangeState.value.endInclusive.toInt() != endValue) {
      rangeState.value = startValue.toFloat()..endValue.toFloat()
      val startStr = startValue.toString()
      // The cursor is placed at the end of the new text.
      startText.value = startText.value.copy(
        text = startStr, selection = TextRange(startStr.length)
      )
      // With supportMaxPlus and priceRange.max 500, an end of 600 shows "500+". Without it, the
      // end shows "600".
      val endStr =
        if (option.supportMaxPlus && endValue >= option.priceRange.max) "${option.priceRange.max}+"
        else endValue.toString()
      endText.value = endText.value.copy(
        text = endStr, selection = TextRange(endStr.length)
      )
    }
  }
}
