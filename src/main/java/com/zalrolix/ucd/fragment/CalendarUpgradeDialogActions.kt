/*
 * Handles the three outcomes of the calendar size-upgrade dialog, chosen by index: 0 accepts and
 * upgrades the size, while 1 and any other value decline and go straight to adding the item to the
 * cart. Every branch dismisses the alert and clears fragment.upgradeSizeDialog before it acts.
 */
package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDCalendarUpgradedClickedEvent
import com.zalrolix.ucd.view.UCDPODialog

class CalendarUpgradeDialogActions(
    private val alert: UCDPODialog,
    private val fragment: UCDCalendarDesignFragment,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        when (index) {
            0 -> {
                Log.d("UCDCalendarDesignFragment", "onOKClick")
                alert.dismiss()
                fragment.upgradeSizeDialog = null
                // The click is tracked before the view model starts the upgrade, so the event is
                // sent even if calendarUpgradeSize throws.
                TrackEventManager.dispatch(UCDCalendarUpgradedClickedEvent())
                fragment.viewModel.calendarUpgradeSize()
            }
            1 -> {
                Log.d("UCDCalendarDesignFragment", "onNoThanksClick")
                alert.dismiss()
                fragment.upgradeSizeDialog = null
                fragment.addItemToCart()
            }
            else -> {
                Log.d("UCDCalendarDesignFragment", "onCloseClick")
                alert.dismiss()
                fragment.upgradeSizeDialog = null
                fragment.addItemToCart()
            }
        }
    }
}
