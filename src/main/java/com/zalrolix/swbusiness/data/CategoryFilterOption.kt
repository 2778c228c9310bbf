package com.zalrolix.swbusiness.data

import com.zalrolix.ucd.model.PriceRange
import com.zalrolix.ucd.model.PriceRangeTicks

/**
 * one of the filter list of filter group item
 */
data class CategoryFilterOption(
    val filterId: String?,
    val groupId: String?,
    val name: String,
    val count: Int,
    val selected: Boolean,
    val value: String?,
    val filterHexValue: String?,
    val filterKey: String,
    val filterSpecialRule: String?,
    val iconUrl: String?,
    val iconUrlSelected: String?,
    val id: Int?,
    val selectType: String?,
    val preSelected: Boolean,
    val isHidden: Boolean,
    val isPills: Boolean,
    val filterFieldAdditional: String?,
    val supportMaxPlus: Boolean,
    val priceRange: PriceRange,
    val priceRangeTicks: PriceRangeTicks,
    val priceStartValue: Int,
    val priceEndValue: Int,
    val groupType: CategoryFilterItemType?,
)
