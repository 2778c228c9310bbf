/*
 * Holds the filter groups shown to the user together with a fitted count, and adds list extensions
 * that return new lists of copied groups rather than changing any in place. toggleFilterOption
 * chooses one rule from the clicked group and option, checked in this order: sort group, selected
 * group, radio option, then a default per-option toggle; the first rule that applies returns.
 * Groups are matched by title in the sort and default cases and by groupId in the others.
 * injectBackCountToCategoryFilterItem copies counts from filter lists onto a group's options by
 * id.
 */
package com.zalrolix.swbusiness.data


data class CategoryFilterViewData(
    val filterList: List<CategoryFilterItem>,
    val filterFittedCount: Int,
) {
}

fun CategoryFilterItem.isSelectedGroup(): Boolean {
    return this.type == CategoryFilterItemType.SELECTED
}

fun CategoryFilterItem.isSortGroup(): Boolean {
    return this.type == CategoryFilterItemType.SORT
}

fun CategoryFilterItem.isPriceGroup(): Boolean {
    return this.type == CategoryFilterItemType.PRICE
}

/**
 * A price option is recognised by its special rule string, not by the PRICE group type.
 */
fun CategoryFilterOption.isPriceOption(): Boolean {
    return this.filterSpecialRule == "PRICE"
}

fun List<CategoryFilterItem>.toggleFilterOption(
    item: CategoryFilterItem,
    toggledFilterOption: CategoryFilterOption
): List<CategoryFilterItem> {
    val optionType = toggledFilterOption.selectType
    val range = toggledFilterOption.priceRange
    val groupId = toggledFilterOption.groupId
    val targetFilterId = toggledFilterOption.filterId
    val isRadio = optionType == "radio"

    // Sort groups act as single choice: every option whose filterId equals the target is selected
    // and the rest are cleared, so a target id that matches nothing leaves the group with no
    // selection.
    if (item.isSortGroup()) {
        return map { filterItem ->
            if (item.title != filterItem.title) return@map filterItem
            filterItem.copy(
                options = filterItem.options.map { opt ->
                    if (opt.filterId == targetFilterId) opt.copy(selected = true)
                    else opt.copy(selected = false)
                }
            )
        }
    }

    // The first group in the list with the option's groupId is the one changed, and the option
    // flips while its price window resets to its priceRange min and max. If no group has that id,
    // the comparison is against null, so only groups whose groupId is null are rewritten.
    if (item.isSelectedGroup()) {
        val chosenItem = find { it.groupId == groupId }
        return map { filterItem ->
            if (chosenItem?.groupId != filterItem.groupId) return@map filterItem
            filterItem.copy(
                options = filterItem.options.map { opt ->
                    if (opt.filterId == targetFilterId) {
                        opt.copy(
                            selected = !opt.selected,
                            priceStartValue = range.min,
                            priceEndValue = range.max
                        )
                    } else {
                        opt
                    }
                }
            )
        }
    }

    // Radio options clear their siblings in every group that shares the option's groupId, whatever
    // the clicked group's title.
    if (isRadio) {
        return map { filterItem ->
            if (filterItem.groupId != groupId) return@map filterItem
            filterItem.copy(
                options = filterItem.options.map { opt ->
                    if (opt.filterId == targetFilterId) {
                        opt.copy(selected = true)
                    } else {
                        opt.copy(selected = false)
                    }
                }
            )
        }
    }

    // In the default case a price option is always set to selected, never toggled off, and takes
    // its start and end from the clicked option; for example start 20 and end 80 give a selected
    // option with the window 20 to 80. Every other option with the target filterId flips.
    return map { filterItem ->
        if (item.title != filterItem.title) return@map filterItem

        filterItem.copy(
            options = filterItem.options.map { opt ->
                when {
                    toggledFilterOption.isPriceOption() && opt.filterId == targetFilterId ->
                        opt.copy(
                            selected = true,
                            priceStartValue = toggledFilterOption.priceStartValue,
                            priceEndValue = toggledFilterOption.priceEndValue
                        )

                    opt.filterId == targetFilterId ->
                        opt.copy(selected = !opt.selected)

                    else -> opt
                }
            }
        )
    }
}

/**
 * Options are matched by value rather than by filterId, so every option in the group with an equal
 * value flips, including options whose values are both null.
 */
fun List<CategoryFilterItem>.toggleFilterOptionByValue(
    item: CategoryFilterItem,
    toggledFilterOption: CategoryFilterOption
): List<CategoryFilterItem> {
    return map { filterItem ->
        if (item.title != filterItem.title) return@map filterItem

        filterItem.copy(
            options = filterItem.options.map { opt ->
               if (opt.value == toggledFilterOption.value){
                   opt.copy(selected = !opt.selected)
               }else{
                   opt
               }
            }
        )
    }
}

fun CategoryFilterItem.injectBackCountToCategoryFilterItem(
    validFiltersWithCount: List<List<CategoryFilter>>
): CategoryFilterItem {
    if (this.options.isEmpty()) return this

    // The first list whose filters all carry this group's groupId is taken; an empty list passes
    // that check and leads to the unchanged return below.
    val matchingOption = validFiltersWithCount.firstOrNull { list ->
        list.all { it.groupId == this.groupId }
    } ?: emptyList()

    if (matchingOption.isEmpty()) return this

    // 建立快速查詢 map
    val countMap = matchingOption.associateBy { it.id }

    // Unmatched options get 0, not their old count; duplicate ids keep the last filter.
    val updatedOptions = this.options.map { itemOption ->
        val matched = countMap[itemOption.filterId]
        itemOption.copy(
            count = matched?.count ?: 0
        )
    }

    return this.copy(options = updatedOptions)
}
