/*
 * When run, shows the tutorial overlay on the arrange fragment's drag grid. It does nothing if the
 * parent's activity has no arrange fragment.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

internal class CALDesignPhotoBookActivityV2_9_1(private val parent: CALDesignPhotoBookActivityV2_9) : Runnable {
    override fun run() {
        with (parent.activity) {
            arrangePageFragment?.let { showTutorialOverlay(it.dragGridView) }
        }
    }
}
