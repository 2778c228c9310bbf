/*
 * Mirrors the theme template request state into the UI while the view is at least STARTED,
 * restarting collection on each return to STARTED. Loading shows progress and Failed only hides
 * it. Success closes the theme menu, hides progress and clears templateRequest.
 */
package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.UCDGetCalendarThemeTemplateApiState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun UCDCalendarDesignFragment.observeThemeTemplateState() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.templateState.collect {
            Log.d(
                "UCDCalendarDesignFragment",
                " getCalendarThemeTemplateApiState = $it "
            )
            when (it) {
                is UCDGetCalendarThemeTemplateApiState.Failed -> {
                    hideProgress()
                }
                UCDGetCalendarThemeTemplateApiState.Loading -> {
                    showProgress(cancelable = false)
                }
                is UCDGetCalendarThemeTemplateApiState.Success -> {
                    hideThemeMenu()
                    hideProgress()
                    viewModel.templateRequest.value = null
                }
                else -> {
                }
            }
        }
    }
}
