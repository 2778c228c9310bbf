/*
 * Runnable that, when run, calls restoreFragments(false) on its activity.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

internal class CALDesignPhotoBookActivityV2_32(private val activity: CALDesignPhotoBookActivityV2) : Runnable {
    override fun run() {
        activity.restoreFragments(false)
    }
}
