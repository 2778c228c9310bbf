/*
 * Turns each emitted upgrade-size API state into UI effects on the calendar design fragment.
 * Loading shows a progress indicator that cannot be cancelled, null is only logged, and both
 * Success and Failed hide the progress and clear the view model's magicMessageState. Success then
 * calls onUpgradeSizeSucceeded, while Failed shows a retry dialog.
 */
package com.zalrolix.ucd.fragment

import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.UCDCalendarUpgradeSizePOApiState
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class UpgradeSizeStateCollector(private val fragment: UCDCalendarDesignFragment) : FlowCollector<UCDCalendarUpgradeSizePOApiState?> {
    override suspend fun emit(value: UCDCalendarUpgradeSizePOApiState?) {
        when (value){
            is UCDCalendarUpgradeSizePOApiState.Failed -> {
                Log.d(
                    "UCDCalendarDesignFragment", "UCDCalendarUpgradeSizePOApiState.Failed $value")
                val productionTimeFlow =
                    fragment.viewModel.magicMessageState
                // The message state is cleared before the dialog is built, so it is empty whether
                // or not the user retries.
                productionTimeFlow.update { null }
                fragment.hideProgress()
                val builder =
                    AlertDialog.Builder(fragment.requireContext())
                builder.setMessage(value.response?.message)
                    .setPositiveButton(
                        R.string.strRetry,
                        UCDDialogClickListener(fragment, 1)
                    )
                    .setNegativeButton(
                        R.string.TXT_CANCEL,
                        DismissDialogListener(29)
                    )
                    .create()
                    .show()
            }
            // Loading is compared by equality rather than by type check.
            UCDCalendarUpgradeSizePOApiState.Loading -> {
                Log.d(
                    "UCDCalendarDesignFragment",
                    "UCDCalendarUpgradeSizePOApiState.Loading $value"
                )
                fragment.showProgress(cancelable = false)
            }

            is UCDCalendarUpgradeSizePOApiState.Success -> {
                Log.d(
                    "UCDCalendarDesignFragment", "UCDCalendarUpgradeSizePOApiState.Success $value")
                fragment.hideProgress()
                val productionTimeFlow =
                    fragment.viewModel.magicMessageState
                productionTimeFlow.update { null }
                // The fragment continues only after the progress is hidden and the message state
                // is cleared.
                fragment.onUpgradeSizeSucceeded()
            }
            null -> {
                Log.d(
                    "UCDCalendarDesignFragment",
                    "UCDCalendarUpgradeSizePOApiState.null do nothing"
                )
            }
        }
    }
}
