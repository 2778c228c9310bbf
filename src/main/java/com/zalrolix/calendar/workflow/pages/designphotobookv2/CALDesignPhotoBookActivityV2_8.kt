package com.zalrolix.calendar.workflow.pages.designphotobookv2

internal class CALDesignPhotoBookActivityV2_8(private val activity: CALDesignPhotoBookActivityV2) : Runnable {
    override fun run() {
        activity.restoreFragments(false)
    }
}
