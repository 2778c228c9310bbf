package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.content.DialogInterface
import android.os.Handler
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALPage

/**
 * Click listener that navigates to the first page and then opens photo pick for the template
 */
internal class TemplateDialogClickListener(
    internal val activity: CALDesignPhotoBookActivityV2,
    internal val template: CALLayoutTemplate,
    internal val page: CALPage
) : DialogInterface.OnClickListener {

    /**
     * The photo pick waits for the flip: 300 ms by default, 1500 ms when not on the first page,
     * and 2000 ms when the index equals pageCount.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Delay time for popup photo pick
        var delay: Long = 300

        // Navigate page if book fragment is still active
        val bookFragment = activity.photoBookFragment
        if (bookFragment != null && bookFragment.isVisible) {
            val currentIndex = bookFragment.currentIndex
            if (currentIndex != 0) {
                delay = 1500
            }

            // Checked after the != 0 test, so an index equal to pageCount ends with 2000, not
            // 1500.
            if (currentIndex == bookFragment.pageCount) {
                delay = 2000
            }
            bookFragment.flipToPrevious()
        } else {
            // Scroll the arrange page if it is visible
            val arrangeFragment = activity.arrangePageFragment
            if (arrangeFragment != null && arrangeFragment.isVisible) {
                arrangeFragment.dragGridView!!.smoothScrollToPosition(0)
                if (arrangeFragment.selectedPageView == null) {
                    // Gives the arrange page a selected page view if it has none, so the selection
                    // is not null afterwards.
                    val pageView = arrangeFragment.createPageView(1)
                    arrangeFragment.selectedPageView = pageView
                }
            }
        }

        // Then popup the photo pick page dialog
        Handler().postDelayed(ShowPhotoPickRunnable(this), delay)
        dialog.cancel()
    }
}
