/*
 * Dialog button handler that removes the book's additional paid blank page, refreshes the arrange
 * fragment and posts a scroll to an index computed from the remaining content page count.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.content.DialogInterface
import android.os.Handler
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.mode.CALPhotoBookManager

/**
 * Click listener that removes blank pages and scrolls the arrange page
 */
internal class RemovePagesClickListener(internal val _act: CALDesignPhotoBookActivityV2) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        Log.d("CALDesignPhotoBookActivityV2", "onClick: remove pages")

        // Remove blank pages
        val book = CALPhotoBookManager.getInstance().currentBook!!
        book.removeAdditionalPaidBlankPage()
        val arrangeFragment = _act.arrangePageFragment!!
        // Page data is refreshed before onPageReady so the fragment sees the book after the
        // removal.
        arrangeFragment.refreshPageData()
        arrangeFragment.onPageReady()

        // Scroll to position
        val newPageIndex = book.contentPageCount() - 1 + 2 + 1
        if (newPageIndex >= 0) {
            // Posting delays the scroll until after this click and the refresh above have
            // finished.
            Handler().post(RemovePagesScrollRunnable(this, newPageIndex))
        }
    }
}
