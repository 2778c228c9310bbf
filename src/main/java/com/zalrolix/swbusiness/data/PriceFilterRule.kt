/*
 * Builds a PriceCategoryFilter from a price option, multiplying its bounds by 100 to match the
 * hundredths the filter compares.
 */
package com.zalrolix.swbusiness.data

internal fun convertToPriceFilterRule(
    categoryFilterOption: CategoryFilterOption,
    categoryModel: CategoryModel,
    selectedCategoryFilters: List<CategoryFilterOption>?,
): PriceCategoryFilter {
    val start = categoryFilterOption.priceStartValue
    val end = categoryFilterOption.priceEndValue
    val start1 = start * 100
    // With max-plus support, an end at or above the range maximum removes the upper bound; with a
    // maximum of 500, an end of 500 gives no limit, while an end of 300 gives 30000.
    val end1 = if (categoryFilterOption.supportMaxPlus && end >= categoryFilterOption.priceRange.max) {
        Int.MAX_VALUE // Use MAX_VALUE for the maximum value
    } else {
        end * 100
    }
    return PriceCategoryFilter(
        groupId = categoryFilterOption.groupId,
        id = categoryFilterOption.filterId,
        key = categoryFilterOption.filterKey,
        start = start1,
        end = end1,
        categoryModel = categoryModel,
        selectedCategoryFilters = selectedCategoryFilters,
        isSelected = categoryFilterOption.selected
    )
}
