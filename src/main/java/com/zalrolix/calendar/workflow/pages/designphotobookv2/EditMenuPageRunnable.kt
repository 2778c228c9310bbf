package com.zalrolix.calendar.workflow.pages.designphotobookv2

import com.zalrolix.calendar.mode.CALPage

/**
 * Passes a page to the edit menu view
 */
internal class EditMenuPageRunnable(
    /** Activity instance  */
    private val activity: CALDesignPhotoBookActivityV2,
    /** Page needs to be edited  */
    private val page: CALPage
) : Runnable {

    override fun run() {
        // Edits the page reference captured when this runnable was created, not whichever page is
        // selected at run time.
        activity.editMenuView?.refreshIfFragmentAttached(page)
    }
}
