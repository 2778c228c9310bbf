package com.zalrolix.fpa.pages.fragment

import com.zalrolix.fpa.pages.activity.SearchPageConfig
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryFilterViewData

/**
 * actionType 0 applies filters, 1 clears them, and any other value opens search.
 */
class CategoryFragmentAction(
    val fragment: CategoryFragment,
    private val actionType: Int
): () -> Unit {
    override fun invoke() {
        when (actionType) {
            0 -> {
                // Filters the loaded products by the selected options.
                fragment.categoryViewModel.changeFilter(null)
            }

            1 -> {
                // Clear all selected filter options and refresh counts
                with(fragment.categoryViewModel) {
                    val current = filterViewData.value
                    // A new state value is assigned instead of changing options in place, so
                    // observers of filterViewData get the cleared list.
                    filterViewData.value = current.copy(
                        filterList = current.filterList.map { category ->
                            category.copy(
                                options = category.options.map { option ->
                                    option.copy(selected = false)
                                }
                            )
                        }
                    )
                    // Runs after the cleared state is stored, so the counts reflect no selections.
                    updateFilterCounts()
                }
            }

            else -> {
                fragment.navigateToNextPage(
                    SearchPageConfig(
                        slug = fragment.sectionCategory?.categoryCode ?: "",
                        sectionKey = fragment.sectionCategory?.sectionKey ?: "",
                        showPDP = fragment.sectionCategory?.isDisplayPdp ?: true
                    )
                )
            }
        }
    }
}
