/*
 * Handles a category tap in the background menu and applies it to one of three pages, chosen by
 * `kind`. For the chosen page it records the category as that page's category and as the shared
 * selection, marks it in the page's category adapter, and fills the item adapter with the
 * category's items of the matching type. The view refreshes only after all of this state is set.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews

import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundCategory
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme

// kind: 0 = color page, 1 = pattern page, otherwise theme page
class CategorySelectHandler(
    private val menuView: CALBackgroundMenuView,
    private val pagerAdapter: CALBackgroundMenuView.PagerAdapter,
    private val kind: Int
) : (CALBackgroundCategory) -> Unit {
    override fun invoke(category: CALBackgroundCategory) {
        when (kind) {
            0 -> {
                menuView.colorCategory = category
                menuView.selectedCategory = category
                pagerAdapter.colorCategoryAdapter.setSelectedCategory(category)
                // `filterIsInstance` keeps only the colors from `itemsByType`. A category holding
                // both colors and patterns therefore shows only its colors here.
                pagerAdapter.colorAdapter.setItems(category.itemsByType.filterIsInstance<CALBackgroundColor>())
                // Refresh runs last so it sees the updated category fields and adapters.
                menuView.refresh()
            }

            1 -> {
                    menuView.patternCategory = category
                        menuView.selectedCategory = category
                        pagerAdapter.patternCategoryAdapter.setSelectedCategory(category)
                        pagerAdapter.patternAdapter.setItems(category.itemsByType.filterIsInstance<CALBackgroundPattern>())
                        menuView.refresh()
            }

            else -> {
                    menuView.themeCategory = category
                        menuView.selectedCategory = category
                        pagerAdapter.themeCategoryAdapter.setSelectedCategory(category)
                        pagerAdapter.themeAdapter.setItems(category.itemsByType.filterIsInstance<CALBackgroundTheme>())
                        menuView.refresh()
            }
        }
    }
}
