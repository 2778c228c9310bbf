/*
 * Wraps a selection lambda for the selected-item view, passing each item unchanged to onSelect.
 */
package com.zalrolix.swbusiness.components.categories.views

import com.zalrolix.swbusiness.data.CategoryFilterItem

class CategoryFilterSelectedItemCallback(
  private val onSelect: (CategoryFilterItem) -> Unit,
) : Function1<CategoryFilterItem, Unit> {
  override fun invoke(item: CategoryFilterItem) {
    onSelect(item)
  }
}
