/*
 * Maps a lazy-list index to an item key, and every in-range index yields null.
 */
package com.zalrolix.swbusiness.components.categories.views

import com.zalrolix.swbusiness.data.CategoryFilterItem

class CategoryFilterItemKey(
  private val items: List<CategoryFilterItem>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    items[index]
    return null
  }
}
