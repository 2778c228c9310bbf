/*
 * Acts as the builder that fills a lazy list. Invoking it adds one item per entry in
 * filterData.filterList, so an empty list adds nothing. CategoryKeyProvider, built from the same
 * data, supplies each item's content type, and CategoryFilterItemContent renders the item.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

import com.zalrolix.swbusiness.data.CategoryFilterViewData

import kotlinx.coroutines.CoroutineScope

class CategoryFilterContent(private val filterData: CategoryFilterViewData, private val onCategoryClick: (Any) -> Unit, private val scope: CoroutineScope, private val listState: LazyListState, private val spacing: Float, private val headerContent: @Composable () -> Unit): (LazyListScope) -> Unit{
    override fun invoke(p1: LazyListScope) {
        with(p1) {
            items(
                count = filterData.filterList.size,
                contentType = CategoryKeyProvider(filterData, 3),
                itemContent = CategoryFilterItemContent(filterData, onCategoryClick, scope, listState, spacing, headerContent)
            )
        }
    }
}
