/*
 * Applies a picked background to the menu view, with the handling chosen by an integer action code
 * fixed at construction. Codes 0 to 3 hand the pick to the view's matching select function. Codes
 * 4 to 6 store the pick, save the category and notify the color listener. Any other code first
 * checks the page type.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews

import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme

// Forwards a picked background to the menu view; the action code selects the handling.
internal class BackgroundSelectionHandler(
    private val view: CALBackgroundMenuView,
    private val action: Int) : Function1<Any, Unit> {

    /**
     * Every branch casts the argument to CALBackgroundBase, so an argument of any other type
     * throws ClassCastException before the view changes.
     */
    override operator fun invoke(background: Any) {
        when (action) {
            0    -> CALBackgroundMenuView.selectColor(view, background as CALBackgroundBase)
            1    -> CALBackgroundMenuView.selectPattern(view, background as CALBackgroundBase)
            2    -> CALBackgroundMenuView.selectTheme(view, background as CALBackgroundBase)
            3    -> CALBackgroundMenuView.selectThemePattern(view, background as CALBackgroundBase)

            // The pick is stored before the category is saved, and the listener is told last; with
            // no listener set that call is skipped.
            4    -> with(background as CALBackgroundBase) {
                view.selectedBackground = this
                view.saveCurrentCategory()
                view.backgroundColorMenuListener?.onColorSelected(this)
            }

            5    -> with(background as CALBackgroundBase) {
                view.selectedBackground = this
                view.saveCurrentCategory()
                view.backgroundColorMenuListener?.onColorSelected(this)
            }

            6    -> with(background as CALBackgroundBase) {
                view.selectedBackground = this
                view.saveCurrentCategory()
                view.backgroundColorMenuListener?.onColorSelected(this)
            }

            else -> with(background as CALBackgroundBase) {
                // On a regular page the pick sets the theme instead of the background
                if (view.page?.pageType === CALPage.PageType.Page) {
                    // The safe cast gives null for a base that is not a CALBackgroundTheme, so
                    // such a pick clears the theme; nothing is saved or sent to the listener.
                    view.selectedTheme = this as? CALBackgroundTheme
                }
                else {
                    view.selectedBackground = this
                    view.saveCurrentCategory()
                    view.backgroundColorMenuListener?.onColorSelected(this)
                }
            }
        }
    }
}
