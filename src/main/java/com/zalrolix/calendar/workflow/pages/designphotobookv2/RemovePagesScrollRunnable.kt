/*
 * Scrolls the arrange fragment of the listener's activity to the page index given at construction.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

internal class RemovePagesScrollRunnable(private val _listener: RemovePagesClickListener, private val _newPageIndex: Int) : Runnable {

    override fun run() {
        // Throws if the arrange fragment is gone by the time the post runs.
        val arrangeFragment = _listener._act.arrangePageFragment!!
        arrangeFragment.scrollToRestorePosition(_newPageIndex)
    }
}
