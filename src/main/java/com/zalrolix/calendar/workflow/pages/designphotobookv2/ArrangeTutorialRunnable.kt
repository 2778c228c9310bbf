/*
 * Shows the tutorial overlay over the arrange fragment's drag grid when run.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

internal class ArrangeTutorialRunnable(private val activity: CALDesignPhotoBookActivityV2) : Runnable {

    override fun run() {
        val arrangeFragment = activity.arrangePageFragment
        // A missing fragment or a fragment without an adapter skips the overlay entirely.
        if (arrangeFragment != null && arrangeFragment.adapter != null) {
            activity.showTutorialOverlay(arrangeFragment.dragGridView)
        }
    }
}
