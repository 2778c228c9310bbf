/*
 * Mirrors the holidays request state from the view model into the fragment's UI. repeatOnLifecycle
 * starts collecting holidaysState each time the view reaches STARTED and cancels it when the view
 * drops below. Loading shows a progress indicator, Failed and Success hide it, and Success also
 * opens the holidays menu.
 */
package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.UCDGetHolidaysApiState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun UCDCalendarDesignFragment.observeHolidaysState() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.holidaysState.collect {
            Log.d(
                "UCDCalendarDesignFragment",
                " getCalendarHolidaysApiState = $it "
            )
            when (it) {
                UCDGetHolidaysApiState.Failed -> {
                    hideProgress()
                }
                UCDGetHolidaysApiState.Loading -> {
                    showProgress(cancelable = false)
                }
                is UCDGetHolidaysApiState.Success -> {
                    hideProgress()
                    showHolidaysMenu(it.response.holidays)
                    // The request is cleared only after the menu has been shown. Any state other
                    // than the three handled falls into the empty else branch.
                    viewModel.holidaysRequest.value = null
                }
                else -> {
                }
            }
        }
    }
}
