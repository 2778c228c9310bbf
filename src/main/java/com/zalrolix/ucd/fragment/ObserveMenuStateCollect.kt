package com.zalrolix.ucd.fragment

import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.MenuBarType
import com.zalrolix.ucd.model.MenuBarUIState

/**
 * Applies one menu state to the top menu, the left menu and the loading view.
 */
suspend fun observeMenuStateCollect(
    fragment: UCDUniversalDesignFragment,
    menuBarState: MenuBarUIState
) {
    fragment.binding.topEditMenu.updateMenuState(menuBarState)

    // Each group is shown only when leftMenuBar holds an item of that type, so an empty list hides
    // all four.
    val right = fragment.binding.topEditMenu

    // Handle "Add Text" menu item visibility
    right.binding.addTextGroup.visibility =
        if (menuBarState.leftMenuBar.any { it.type == MenuBarType.AddText }) {
            View.VISIBLE
        } else {
            View.GONE
        }

    // Handle "Add Logo" menu item visibility
    right.binding.addLogoGroup.visibility =
        if (menuBarState.leftMenuBar.any { it.type == MenuBarType.AddLogo }) {
            View.VISIBLE
        } else {
            View.GONE
        }

    // Handle Custom Colors menu item visibility
    right.binding.customColorsGroup.visibility =
        if (menuBarState.leftMenuBar.any { it.type == MenuBarType.CustomColors }) {
            View.VISIBLE
        } else {
            View.GONE
        }

    // Handle Zoom menu item visibility
    right.binding.zoomGroup.visibility =
        if (menuBarState.leftMenuBar.any { it.type == MenuBarType.ZOOM }) {
            View.VISIBLE
        } else {
            View.GONE
        }

    right.applyAddTextAutoSize()

    // Update the left menu layout based on the new state
    fragment.binding.leftMenuView.setLayoutManager(menuBarState)

    fragment.binding.loadingView.setMenuItems(menuBarState)

    // The hash code tells view model instances apart in the log.
    Log.d(
        fragment.logTag,
        "viewModel_state: lifecycle_log onSingleCollect viewModel = " + fragment.viewModel.hashCode() + " currentSubTemplate = " + menuBarState.leftMenuBar.toString()
    )
}
