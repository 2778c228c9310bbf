/*
 * Checks how getSelectedCategoryFilterItem gathers the selected options of several filter groups
 * into one group of type SELECTED. The outcome depends on the shared AppInfo.appName, which the
 * test sets itself before each call.
 */
package com.zalrolix.swbusiness.data

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.ucd.model.PriceRange
import com.zalrolix.ucd.model.PriceRangeTicks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SelectedFiltersTest {
    /**
     * The type fills both filterSpecialRule and groupType, and start and end set the chosen price
     * span within a fixed range of 0 to 100.
     */
    private fun option(name: String, selected: Boolean, type: CategoryFilterItemType, start: Int = 0, end: Int = 100) =
        CategoryFilterOption(
            filterId = name, groupId = null, name = name, count = 0, selected = selected, value = name,
            filterHexValue = null, filterKey = "key", filterSpecialRule = type.name, iconUrl = null,
            iconUrlSelected = null, id = null, selectType = null, preSelected = false, isHidden = false,
            isPills = false, filterFieldAdditional = null, supportMaxPlus = false, priceRange = PriceRange(0, 100),
            priceRangeTicks = PriceRangeTicks(), priceStartValue = start, priceEndValue = end, groupType = type,
        )

    @Test
    fun collectsTheSelectedOptionsButSortsAndUnnarrowedPrices() {
        val groups = listOf(
            CategoryFilterItem("Sort", listOf(option("newest", true, CategoryFilterItemType.SORT)), CategoryFilterItemType.SORT),
            CategoryFilterItem("Color", listOf(option("red", true, CategoryFilterItemType.COLOR), option("blue", false, CategoryFilterItemType.COLOR)), CategoryFilterItemType.COLOR),
            CategoryFilterItem("Price", listOf(option("all", true, CategoryFilterItemType.PRICE), option("cheap", true, CategoryFilterItemType.PRICE, end = 20)), CategoryFilterItemType.PRICE),
        )
        // appName is global state; the result below holds for PCApp.
        AppInfo.appName = APP_NAME.PCApp
        val selected = groups.getSelectedCategoryFilterItem()!!
        assertEquals(CategoryFilterItemType.SELECTED, selected.type)
        // The selected "newest" is left out because it is a sort, and "all" is left out because it
        // spans the whole 0 to 100 range. "cheap" ends at 20 and stays, and the unselected "blue"
        // never enters.
        assertEquals(listOf("red", "cheap"), selected.options.map { it.name })

        // Other apps never build a selection.
        AppInfo.appName = APP_NAME.JallaTor
        assertNull(groups.getSelectedCategoryFilterItem())
    }
}
