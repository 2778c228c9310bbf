/*
 * Renders one cell of a lazy grid. invoke takes the cell index and picks that product from the
 * captured list. It hands the product to CategoryItemView with the shared selection flag, the
 * selected-category state and the click handler.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.ucd.model.categorys.CategoryPill

class CategoryItemGridLambda(
    private val products: List<ProductItem>,
    private val selected: Boolean,
    private val selectedCategory: MutableState<CategoryPill?>,
    private val onClick: (ProductItem) -> Unit,
) {
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        CategoryItemView(
            products[index],
            selected,
            selectedCategory,
            onClick,
        )
    }
}
