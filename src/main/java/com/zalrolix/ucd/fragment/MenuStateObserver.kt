/*
 * Applies each menu bar state to the top edit menu in a fixed order: first the item states, then
 * the add-text and add-QR groups, then the edit menus and finally the design scale. Each group is
 * shown only when the left bar holds an entry of its type.
 */
package com.zalrolix.ucd.fragment

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.MenuBarType

import kotlinx.coroutines.flow.collectLatest

/**
 * 视图处于 STARTED 期间收集菜单栏状态并刷新各菜单
 */
suspend fun UCDDesignFragment.observeMenuState() {
    // Collection stops when the view drops below STARTED and starts again from scratch when the
    // view returns to STARTED.
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.menuBarStateFlow.collectLatest { state ->
            binding.topEditMenu.updateItemStates(state)
            binding.topEditMenu.binding.groupAddText.apply {
                // A non-null firstOrNull means at least one left-bar entry matches, so duplicates
                // still show the group once.
                if (state.leftMenuBar.firstOrNull { it.type == MenuBarType.AddText } != null) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            binding.topEditMenu.binding.groupAddQr.apply {
                if (state.leftMenuBar.firstOrNull { it.type == MenuBarType.AddQRCODE } != null) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            // Runs after the top menu buttons are set: the menu bar, then the design layout's scale.
            updateEditMenus()
            updateDesignScale()

            Log.d(logTag, "viewModel_state: lifecycle_log onSingleCollect viewModel = ${viewModel.hashCode()} currentSubTemplate = ${state.leftMenuBar}")
        }
    }
}
