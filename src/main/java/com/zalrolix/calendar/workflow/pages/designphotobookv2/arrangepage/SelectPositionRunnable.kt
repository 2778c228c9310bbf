/*
 * Deferred jump of the drag grid to a fixed position; the grid must be non-null when run.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

private class SelectPositionRunnable(private val fragment: CALArrangePageFragmentV2, private val position: Int) : Runnable {
    override fun run() {
        fragment.dragGridView!!.setSelection(position)
    }
}
