/*
 * Models a filter group and its options and builds one from a FilterSection. convert maps the
 * section's group type string to an item type and turns each section entry into an option that
 * starts unselected and not shown as a pill, with a price window of 0 to 100. An option carries
 * its result count only when showCount is true; otherwise its count is 0.
 */
package com.zalrolix.swbusiness.data

import com.zalrolix.ucd.model.FilterSection

/**
 * the filter group item, contains filter list.
 */
data class CategoryFilterItem(
    val title: String,
    val options: List<CategoryFilterOption>,
    val type: CategoryFilterItemType,
    val isExpand: Boolean = false,
    val groupId: String? = null,
    val isHidden: Boolean = false
) {

    /**
     * True only for NORMAL groups whose id is exactly "17"; a section with an unknown group type
     * also converts to NORMAL.
     */
    fun isNormalGroup17(): Boolean {
        return type == CategoryFilterItemType.NORMAL && groupId == "17"
    }

    companion object {
        fun convert(filterSection: FilterSection, showCount: Boolean = false): CategoryFilterItem {
            // The type is worked out once and stored both on the group and on every option as
            // groupType; any unrecognised string falls back to NORMAL.
            val groupType = when (filterSection.groupType) {
                "orientation"-> CategoryFilterItemType.ORIENTATION
                "normal"-> CategoryFilterItemType.NORMAL
                "sort"-> CategoryFilterItemType.SORT
                "color"-> CategoryFilterItemType.COLOR
                "price" -> CategoryFilterItemType.PRICE
                "shape"-> CategoryFilterItemType.SHAPE
                else -> CategoryFilterItemType.NORMAL
            }
            // isExpand keeps its default of false, so every converted group starts collapsed.
            return CategoryFilterItem(
                title = filterSection.groupCaption,
                options = filterSection.sections.map {
                    CategoryFilterOption(
                        filterId = it.filterId,
                        groupId = it.groupId,
                        name = it.filterCaption,
                        count = if (showCount) it.resultCount else 0,
                        selected = false,
                        value = it.filterValue,
                        filterHexValue = it.filterHexValue,
                        filterKey = it.filterField,
                        filterSpecialRule = it.filterSpecialRule,
                        iconUrl = it.iconUrl,
                        iconUrlSelected = it.iconUrlSelected,
                        id = it.id,
                        selectType = it.selectType,
                        preSelected = it.isPreSelected,
                        isHidden = it.isHidden,
                        isPills = false,
                        filterFieldAdditional = it.filterFieldAdditional,
                        supportMaxPlus = it.isSupportMaxPlus,
                        priceRange = it.priceRange,
                        priceRangeTicks = it.priceRangeTicks,
                        priceStartValue = 0,
                        priceEndValue = 100,
                        groupType = groupType,
                    )
                }.filterNotNull(),
                type = groupType,
                groupId = filterSection.groupId,
                isHidden = filterSection.isHidden
            )
        }
    }
}
