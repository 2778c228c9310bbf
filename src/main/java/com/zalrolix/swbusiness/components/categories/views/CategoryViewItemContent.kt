/*
 * Lays out one category grid item as a full-width column: an optional promo banner view, then one
 * of two title composables, then optional footer content. Which title is used depends only on
 * isSingleCard and isCollapsed. The product count given to the normal title depends on the loading
 * state.
 */
package com.zalrolix.swbusiness.components.categories.views

import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryLoadingState
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryProperties
import com.zalrolix.swbusiness.data.ProductItem

/**
 * Content composable for category view items.
 */
@Composable
internal fun LazyGridItemScope.CategoryViewItemContent(
    view: View?,
    isSingleCard: Boolean,
    isCollapsed: Boolean,
    loadingState: CategoryLoadingState,
    onClick: () -> Unit,
    items: List<ProductItem>?,
    onItemClick: (ProductItem) -> Unit,
    allCompleteCount: Int,
    properties: CategoryProperties?,
    listState: LazyListState,
    title: String?,
    showHeader: Boolean,
    titleMode: Int,
    footerContent: @Composable (() -> Unit)?,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The banner and its 4dp spacer appear only when a view is supplied.
        view?.let {
            CategoryScrollPromoBannerSlot(it)
            Spacer(modifier = Modifier.height(4.dp))
        }
        // The single-card title is used only when expanded, so a collapsed single card falls back
        // to the normal title. That branch gets null items as an empty list, while the normal
        // title receives them as-is.
        if (isSingleCard && !isCollapsed) {
            SingleCardTitle(
                modifier = Modifier.height(52.dp),
                loadingState = loadingState,
                onClick = onClick,
                categoryList = items.orEmpty(),
                onItemClick = onItemClick
            )
        } else {
            NormalCategoryTitle(
                loadingState = loadingState,
                listState = listState,
                onClick = onClick,
                productTotalCount = if (loadingState == CategoryLoadingState.AllComplete) {
                    allCompleteCount
                } else {
                    properties?.productTotalCount ?: 0
                },
                title = title,
                showHeader = showHeader,
                items = items,
                onItemClick = onItemClick,
                titleMode = titleMode
            )
        }

        // The footer is drawn last, below the title, and nothing is drawn when it is null.
        footerContent?.invoke()
    }
}
