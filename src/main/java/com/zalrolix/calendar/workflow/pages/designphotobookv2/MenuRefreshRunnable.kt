/*
 * Refreshes the activity's common menu, if it has one, by reloading its items and then laying out
 * and relaying out its buttons in that order.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView

internal class MenuRefreshRunnable(private val activity: CALDesignPhotoBookActivityV2) : Runnable {

    override fun run() {
        val commonMenuView: CALMenuView? = activity.commonMenuView
        commonMenuView?.let {
            // Items load first so the layout calls work on the current items.
            commonMenuView.loadItems()
            commonMenuView.layoutButtons()
            commonMenuView.relayoutButtons()
        }
    }
}
