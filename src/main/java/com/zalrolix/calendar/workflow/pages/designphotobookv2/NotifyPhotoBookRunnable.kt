package com.zalrolix.calendar.workflow.pages.designphotobookv2

/**
 * Notifies the arrange page fragment that the photo book was updated
 */
internal class NotifyPhotoBookRunnable(
    /** Hosting activity  */
    private val activity: CALDesignPhotoBookActivityV2
) : Runnable {

    override fun run() {
        val arrangeFragment = activity.arrangePageFragment
        // No-op when the arrange fragment has not been created.
        arrangeFragment?.notifyPhotoBookUpdated()
    }
}
