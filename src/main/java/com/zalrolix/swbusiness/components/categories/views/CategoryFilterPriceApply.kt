/*
 * Commits prices typed into the two range text fields and runs as a suspend block that takes a
 * CoroutineScope. When either field has focus and isEditing is false, updatePriceRange turns both
 * texts and the option into a float range. If that range differs from rangeState, the state is
 * updated and onChange receives a copy of the option with the new bounds.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.zalrolix.swbusiness.data.CategoryFilterOption
import kotlin.ranges.ClosedFloatingPointRange
import kotlinx.coroutines.CoroutineScope

/**
 * 范围输入：更新滑动槽位置，并提交新选择值
 */
internal class CategoryFilterPriceApply(
  private val hasFocusA: MutableState<Boolean>,
  private val hasFocusB: MutableState<Boolean>,
  private val isEditing: Boolean,
  private val startText: MutableState<TextFieldValue>,
  private val endText: MutableState<TextFieldValue>,
  private val option: CategoryFilterOption,
  private val onChange: (CategoryFilterOption) -> Unit,
  private val rangeState: MutableState<ClosedFloatingPointRange<Float>>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // With neither field focused, or while isEditing is true, typed text is not applied.
    if ((hasFocusA.value || hasFocusB.value) && !isEditing) {
      val priceRange = updatePriceRange(
        startValueState = startText,
        endValueState = endText,
        categoryFilterOption = option
      )
      if (rangeState.value.start != priceRange.start ||
        rangeState.value.endInclusive != priceRange.endInclusive
      ) {
        rangeState.value = priceRange
        // Bounds are truncated by toInt, so 12.7..99.9 is reported as 12 and 99.
        onChange.invoke(
          option.copy(
            priceStartValue = rangeState.value.start.toInt(),
            priceEndValue = rangeState.value.endInclusive.toInt(),
          )
        )
      }
    }
  }
}
