/*
 * Relays undo and redo taps to CALUndoRedoManager and makes the returned book snapshot the current
 * book. The value 1 means undo and every other value means redo. A null snapshot changes nothing.
 * After a swap, the pages are refreshed, the activity moves to a page only if that page is not
 * visible in the arrange view, and the current fragment is redrawn.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.view.CALUndoRedoView
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager

internal class CALDesignPhotoBookActivityV2_4(private val owner: CALDesignPhotoBookActivityV2) : CALUndoRedoView.RedoUnoCallBack {
    override fun onAction(i: Int) {
        val activity = owner

        if (i == 1) {
            val book: CALPhotoBook? = CALUndoRedoManager.undo()
            // Read before setCurrentBook, so after an undo the page revealed is the one that was
            // current before the undo, not the restored book's own page index.
            val calBookManager = CALPhotoBookManager.getInstance().currentBook
            if (book != null) {
                book.refreshPages()
                CALPhotoBookManager.getInstance().setCurrentBook(book)
                if (calBookManager != null && !CALDesignPhotoBookActivityV2.isPageVisibleInArrange(activity, calBookManager.currentPageIndex))
                    activity.goToPage(calBookManager.currentPageIndex)
                activity.refreshCurrentFragment()
                return
            }
        } else {
            val book: CALPhotoBook? = CALUndoRedoManager.redo()
            if (book != null) {
                book.refreshPages()
                CALPhotoBookManager.getInstance().setCurrentBook(book)
                if (!CALDesignPhotoBookActivityV2.isPageVisibleInArrange(activity, book.currentPageIndex))
                    activity.goToPage(book.currentPageIndex)
                activity.refreshCurrentFragment()
            }
        }
    }
}
