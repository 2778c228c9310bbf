/*
 * Mirrors the themes request state into the UI while the view is STARTED. Loading shows progress
 * and Failed hides it.
 */
package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.UCDCalendarThemesApiState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun UCDCalendarDesignFragment.observeThemesState() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.themesState.collect {
            Log.d(
                "UCDCalendarDesignFragment",
                " themeApiStatus = $it "
            )
            when (it) {
                UCDCalendarThemesApiState.Failed -> {
                    hideProgress()
                }
                UCDCalendarThemesApiState.Loading -> {
                    showProgress(cancelable = false)
                }
                is UCDCalendarThemesApiState.Success -> {
                    // Success first stores the items in the fragment's themeItems field, then
                    // passes that same list to the theme selection menu. The request is cleared
                    // only after the menu opens, and other states are ignored.
                    themeItems = it.response.items
                    hideProgress()
                    showSelectThemeMenu(themeItems)
                    viewModel.themesRequest.value = null
                }
                else -> {}
            }
        }
    }
}
