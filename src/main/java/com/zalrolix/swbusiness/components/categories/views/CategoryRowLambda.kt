/*
 * Acts either as an option-changed callback or as a horizontal list builder, chosen by
 * dispatchType. Its inputs come from two untyped payload slots plus the invoke argument, and each
 * branch casts them to the types it expects.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption

// dispatchType 0: 子选项变更回调；其他: 分类标题横向列表内容
class CategoryRowLambda(
    private val dispatchType: Int,
    private val payload: Any,
    private val extraPayload: Any
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (dispatchType) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val onOptionChanged = payload as (CategoryFilterItem, CategoryFilterOption) -> Unit
                val selectedParent = extraPayload as CategoryFilterItem
                // In this branch arg must be the newly chosen option. The parent item is fixed at
                // construction, so each instance reports changes for that one parent only.
                val newOption = arg as CategoryFilterOption
                onOptionChanged(selectedParent, newOption)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val categories = payload as List<CategoryFilterItem>
                @Suppress("UNCHECKED_CAST")
                val onCategoryClick = extraPayload as (CategoryFilterItem) -> Unit
                val scope = arg as LazyListScope
                // Adds one unkeyed item per category in list order. An empty list adds nothing.
                scope.items(categories) { category ->
                    NormalCategoryTitleItem(category, onCategoryClick)
                }
            }
        }
    }
}
