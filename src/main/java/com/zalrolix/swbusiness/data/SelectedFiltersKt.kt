/*
 * Gathers the selected options of all non-sort groups into one "Filters" item of type SELECTED,
 * but only for the PCApp and GA apps.
 */
package com.zalrolix.swbusiness.data

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME

fun List<CategoryFilterItem>.getSelectedCategoryFilterItem(): CategoryFilterItem? {
    var filterQuery: CategoryFilterItem? = null

    // Other apps always get null.
    if (AppInfo.appName == APP_NAME.PCApp ||
        AppInfo.appName == APP_NAME.GA
    ) {
        (filter { !it.isSortGroup() }.map {
            it.options.filter {
                if (it.isPriceOption()) {
                    // A price option counts as selected only once its range is moved off the full
                    // min to max range.
                    it.selected && (it.priceStartValue != it.priceRange.min || it.priceEndValue != it.priceRange.max)
                } else {
                    it.selected
                }
            }
        }.flatten().let { it.ifEmpty { null } })?.let {
            filterQuery =
                CategoryFilterItem("Filters", it, CategoryFilterItemType.SELECTED, groupId = null)
        }
    }
    return filterQuery
}
