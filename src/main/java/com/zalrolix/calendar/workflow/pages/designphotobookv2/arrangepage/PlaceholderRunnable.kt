/*
 * Runnable with no constructor arguments or state of its own.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

private class PlaceholderRunnable : Runnable {
    override fun run() {
        throw NullPointerException()
    }
}
