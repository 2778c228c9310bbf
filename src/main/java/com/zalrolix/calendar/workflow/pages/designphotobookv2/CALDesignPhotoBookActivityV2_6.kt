/*
 * Runnable whose run throws a NullPointerException each time it executes.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

internal class CALDesignPhotoBookActivityV2_6 : Runnable {
    override fun run() {
        throw NullPointerException()
    }
}
