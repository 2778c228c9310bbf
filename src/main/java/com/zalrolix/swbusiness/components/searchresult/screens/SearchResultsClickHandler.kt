/*
 * Routes clicks from the search results screen by a kind fixed at construction. A product is
 * passed to the fragment's pageLoader together with the current keyword. A filter item flips the
 * expanded state of its group in the view model's filter list.
 */
package com.zalrolix.swbusiness.components.searchresult.screens

import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.ProductItem

// kind 0 handles a favorite click on a product, any other kind expands or collapses a category filter item.
class SearchResultsClickHandler(
    private val fragment: SearchResultsFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(clicked: Any?) {
        with(fragment) {
            when (kind) {
                0 -> {
                    val productItem = clicked as ProductItem
                    // A null keyword is passed as an empty string.
                    pageLoader.invoke(productItem, this.keyword ?: "", fragment)
                }
                else -> {
                    val clickedItem = clicked as CategoryFilterItem
                    val filterViewData = getViewModel().filterViewData
                    val viewData = filterViewData.value
                    filterViewData.value = viewData.copy(
                        filterList = viewData.filterList.map { filterItem ->
                            if (clickedItem.groupId == filterItem.groupId) {
                                filterItem.copy(isExpand = !filterItem.isExpand)
                            } else {
                                filterItem
                            }
                        }
                    )
                }
            }
        }
    }
}
