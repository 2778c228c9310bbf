/*
 * Draws one row of a lazy list of category filters, called with the row index inside a
 * LazyItemScope. At selectedIndex it first draws the item that getSelectedCategoryFilterItem finds
 * in data.filterList. It then draws the row's own item unless that item is hidden. Both views
 * share the filter-change and reset handlers and 16dp horizontal padding.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.swbusiness.data.getSelectedCategoryFilterItem

class CategoryFilterItemContent(
  private val items: List<CategoryFilterItem>,
  private val selectedIndex: Int,
  private val data: CategoryFilterViewData,
  private val onItemSelect: (CategoryFilterItem) -> Unit,
  private val onFilterChange: (CategoryFilterItem, CategoryFilterOption) -> Unit,
  private val onReset: (() -> Unit)?,
) : @Composable LazyItemScope.(Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    val item = items[index]
    val hidden = item.hidden
    // Only the row at selectedIndex gets the extra view, and nothing extra is drawn when no
    // selected item is found.
    if (index == selectedIndex) {
      getSelectedCategoryFilterItem(data.filterList)?.let {
        // remember keyed on onItemSelect keeps one wrapper across recompositions until the lambda
        // changes.
        CategoryFilterItemView(
          item = it,
          onItemSelect = remember(onItemSelect) { CategoryFilterSelectedItemCallback(onItemSelect) },
          onFilterChange = onFilterChange,
          onReset = onReset,
          modifier = Modifier.padding(horizontal = 16.dp)
        )
      }
    }
    // A hidden item at selectedIndex still shows the selected-item view above it and drops only
    // its own view.
    if (!hidden) {
      CategoryFilterItemView(
        item = item,
        onItemSelect = remember(onItemSelect) { CategoryFilterItemCallback(onItemSelect) },
        onFilterChange = onFilterChange,
        onReset = onReset,
        modifier = Modifier.padding(horizontal = 16.dp)
      )
    }
  }
}
