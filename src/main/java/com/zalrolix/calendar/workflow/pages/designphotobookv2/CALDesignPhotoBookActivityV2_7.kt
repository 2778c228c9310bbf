/*
 * Restores the arrange fragment's scroll position when run. It scrolls to index 0 in
 * foil-cover-only mode; otherwise it scrolls to pageIndex and then updates the edit fragment's
 * layout if there is one. arrangePageFragment must be non-null, or the !! throws.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage.CALEditPageFragmentV2

internal class CALDesignPhotoBookActivityV2_7(private val activity: CALDesignPhotoBookActivityV2, private val pageIndex: Int) :
    Runnable {
    override fun run() {
        if (activity.onlyShowFoilCover) {
            activity.arrangePageFragment!!.scrollToRestorePosition(0)
        } else {
            activity.arrangePageFragment!!.scrollToRestorePosition(pageIndex)
            val editPageFragment: CALEditPageFragmentV2? = activity.editPageFragment
            editPageFragment?.updateLayoutValues()
        }
    }
}
