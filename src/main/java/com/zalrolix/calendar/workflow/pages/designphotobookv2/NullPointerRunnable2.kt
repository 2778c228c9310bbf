/*
 * Runnable whose run always throws a NullPointerException on whatever thread executes it.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

internal class NullPointerRunnable2 : Runnable {

    override fun run() {
        throw NullPointerException()
    }
}
