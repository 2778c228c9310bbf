/*
 * Dialog button handler that moves the book view back toward its start and then opens the edit
 * page for page index 0. A visible book fragment flips back one step; otherwise a visible arrange
 * fragment scrolls its grid to the top and gains a selected page view if it has none. The edit
 * page opens in every case, and the dialog is cancelled last.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.content.DialogInterface
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment

internal class OpenFirstPageEditListener(private val _act: CALDesignPhotoBookActivityV2) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Navigate page if book fragment is still active
        val bookFragment = _act.photoBookFragment
        if (bookFragment != null && bookFragment.isVisible) {
            bookFragment.flipToPrevious()
        } else {
            // Scroll the arrange page if it is visible
            val arrangeFragment = _act.arrangePageFragment
            if (arrangeFragment != null && arrangeFragment.isVisible) {
                // The !! throws if a visible arrange fragment has no grid view yet.
                arrangeFragment.dragGridView!!.smoothScrollToPosition(0)
                // An existing selection is kept; only a missing one is filled with a view built
                // from argument 1.
                if (arrangeFragment.selectedPageView == null) {
                    val pageView = arrangeFragment.createPageView(1)
                    arrangeFragment.selectedPageView = pageView
                }
            }
        }

        // Now, open the edit page
        val paraPageViewInfo = CALEditPageFragment.WDParamPageViewInfo()
        // Index 0 with isSelected set asks the edit page to open on the first page as the selected
        // one.
        paraPageViewInfo.pageIndex = 0
        paraPageViewInfo.isSelected = true
        _act.openEditPage(paraPageViewInfo)
        // Runs after openEditPage, so the dialog stays up until the edit page has been requested.
        dialog.cancel()
    }
}
