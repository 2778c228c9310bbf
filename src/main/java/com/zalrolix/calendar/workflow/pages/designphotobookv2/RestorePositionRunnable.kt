/*
 * Restores the arrange grid's scroll position once the arrange fragment exists. In foil-cover-only
 * mode it goes to index 0 and resets the activity's pending index to match. Otherwise it applies
 * the activity's pending index only when the fragment has no restore position yet, storing it and
 * smooth-scrolling the grid there.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.zalrolix.calendar.tools.CALUtils

internal class RestorePositionRunnable(private val activity: CALDesignPhotoBookActivityV2) : Runnable {

    override fun run() {
        val arrangeFragment = activity.arrangePageFragment
        if (arrangeFragment != null) {
            if (activity.onlyShowFoilCover) {
                // Reset to the first page
                arrangeFragment.scrollToRestorePosition(0)
                // Keeps the pending index in step with the forced first-page position.
                activity.pendingArrangeIndex = 0
                return
            }

            val pendingArrangeIndex = activity.pendingArrangeIndex
            UpsellInlineHelper.v(StringBuilder("index = ").append(pendingArrangeIndex).append(", mRestorePosition = "), arrangeFragment.startIndex, "rotate_restore")
            val restorePosition: Int = arrangeFragment.restorePosition
            // A non-negative value means a position is already set, so nothing changes; e.g. -1
            // with pending index 5 stores 5 and scrolls to 5.
            if (restorePosition < 0) {
                arrangeFragment.restorePosition = pendingArrangeIndex
                val arrangeGridView = arrangeFragment.dragGridView
                if (arrangeGridView != null) {
                    // Skipped when the grid view is null, though restorePosition is already
                    // updated above.
                    CALUtils.smoothScrollToPositionFromTop(arrangeGridView, pendingArrangeIndex, arrangeFragment.scrollListener)
                }
            }
        }
    }
}
