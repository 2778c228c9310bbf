/*
 * Turns UI filter options into CategoryFilter rules and applies them to items held as string-keyed
 * maps. Filters come as a list of groups: within one group any match is enough, and across groups
 * every group must match. getFilteredValue does this after filterSelected has dropped unselected
 * options and emptied groups. getFilterState writes counts into the same filter objects in place,
 * so each option shows how many items it would match under the selections of all other groups.
 */
package com.zalrolix.swbusiness.data

import android.annotation.SuppressLint

@SuppressLint("NumberFormatNoCatch")
fun convertUIModelToFilterRule(
    _categoryFilterOption: CategoryFilterOption,
    constants: Map<String, Any>
): CategoryFilter? {
    var categoryFilterOption = _categoryFilterOption
    // Any key containing DIE_CUTS is rewritten to exactly "DIE_CUTS", so variants such as
    // "DIE_CUTS_A" all read the same item field when matching.
    if (categoryFilterOption.filterKey.contains("DIE_CUTS")) {
        categoryFilterOption = categoryFilterOption.copy(filterKey = "DIE_CUTS")
    }
    val specialRule = categoryFilterOption.filterSpecialRule
    val value = categoryFilterOption.value

    // The special rule picks the filter class. Numeric rules take value as an Int, using 0 when
    // value is null. Any other rule, including null, becomes an equality filter on value as a
    // String.
    if (specialRule == "BWA") {
        return BWACategoryFilter(
            groupId = categoryFilterOption.groupId,
            id = categoryFilterOption.filterId,
            key = categoryFilterOption.filterKey,
            digit = value?.toInt() ?: 0,
            isSelected = categoryFilterOption.selected
        )
    } else if (specialRule == "GT") {
        return GreaterCategoryFilter(
            groupId = categoryFilterOption.groupId,
            id = categoryFilterOption.filterId,
            key = categoryFilterOption.filterKey,
            digit = value?.toInt() ?: 0,
            isSelected = categoryFilterOption.selected
        )
    } else if (specialRule == "LT") {
        return LesserCategoryFilter(
            groupId = categoryFilterOption.groupId,
            id = categoryFilterOption.filterId,
            key = categoryFilterOption.filterKey,
            digit = value?.toInt() ?: 0,
            isSelected = categoryFilterOption.selected
        )
    } else if (specialRule == "FOLDED") {
        // Rule-specific constants come from the constants map; a missing key or a non-Int entry
        // becomes null through the safe cast.
        return FoldedCategoryFilter(
            groupId = categoryFilterOption.groupId,
            id = categoryFilterOption.filterId,
            key = categoryFilterOption.filterKey,
            digit = value?.toInt() ?: 0,
            isSelected = categoryFilterOption.selected,
            flatFoldFlatConstant = constants["FLAT_FOLD_FLAT"] as? Int,
            designGroupRectangleConstant = constants["DESIGN_GROUP_RECTANGLE"] as? Int
        )
    } else if (specialRule == "RECTANGLE_DC_0") {
        return RectangleDCFilter(
            groupId = categoryFilterOption.groupId,
            id = categoryFilterOption.filterId,
            key = categoryFilterOption.filterKey,
            digit = value?.toInt() ?: 0,
            isSelected = categoryFilterOption.selected,
            designGroupRectangleConstant = constants["DESIGN_GROUP_RECTANGLE"] as? Int,
            designGroupWideRectangleConstant = constants["DESIGN_GROUP_WIDE_RECTANGLE"] as? Int
        )
    } else if (specialRule == "SQUARE_DC_0") {
        return SquareDCFilter(
            groupId = categoryFilterOption.groupId,
            id = categoryFilterOption.filterId,
            key = categoryFilterOption.filterKey,
            digit = value?.toInt() ?: 0,
            isSelected = categoryFilterOption.selected,
            designGroupSquare = constants["DESIGN_GROUP_SQUARE"] as? Int
        )
    } else {
        return EqualCategoryFilter(
            groupId = categoryFilterOption.groupId,
            id = categoryFilterOption.filterId,
            key = categoryFilterOption.filterKey,
            digit = categoryFilterOption.value as String,
            isSelected = categoryFilterOption.selected
        )
    }
}

/**
 * Keeps only selected options, then drops groups left empty, e.g. [[a selected, b], [c]] becomes
 * [[a]].
 */
fun List<List<CategoryFilter>>.filterSelected(): List<List<CategoryFilter>> {
    return this.map { list: List<CategoryFilter> ->
        list.filter { categoryFilter: CategoryFilter -> categoryFilter.isSelected }
    }.filter { list: List<CategoryFilter> -> list.isNotEmpty() }
}

fun List<CategoryFilter>.resetCount() {
    this.forEach { it.count = 0 }
}

// 1. Apply all selected filters except the same category.
// 2. If no filters are selected (except the same category), apply 'all values' filter.
// 3. Update the count based on the filters applied.
fun <M : Map<String, Any?>> List<M>.getFilterState(
    originalFilter: List<List<CategoryFilter>>
): List<List<CategoryFilter>> {
    // Each group is counted against the items that pass every other group's selections, so an
    // option's count reflects the current choices elsewhere.
    originalFilter.forEach { sameCategoryFilter ->
        val allFilterExceptSameCategory = originalFilter.filterNot { it == sameCategoryFilter }
        val selectedFilters = allFilterExceptSameCategory.filterSelected()
        // When nothing outside this group is selected, every item counts.
        val filteredList = if (selectedFilters.flatten().isEmpty()) {
            this
        } else {
            // Apply selected filters except the same category
            this.filter { map -> selectedFilters.all { innerList -> innerList.any { it.matches(map) } } }
        }

        // Reset count for the filter list.
        sameCategoryFilter.resetCount()

        // Update the count based on the filtered list.
        sameCategoryFilter.forEach { filter ->
            filteredList.forEach { map ->
                if (filter.matches(map)) {
                    // Counts only accumulate here, which is why resetCount runs first; an item
                    // matching two options adds one to each.
                    filter.count += 1
                }
            }
        }
    }

    // The input list comes back with its filters' counts updated in place.
    return originalFilter
}

fun <M : Map<String, Any?>> List<M>.getFilteredValue(
    filterList: List<List<CategoryFilter>>
): List<M> {
    // An item passes when every group has at least one matching filter; an empty filterList keeps
    // all items.
    return this.filter { map ->
        // AND logic
        filterList.all { list ->
            list.any { it.matches(map) }
        }
    }
}
