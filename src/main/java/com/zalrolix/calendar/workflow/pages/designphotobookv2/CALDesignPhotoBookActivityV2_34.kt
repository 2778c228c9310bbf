/*
 * Handles the cancelling button of a dialog whose behavior is picked by an action code. With an
 * edit page fragment present, code 5 drops photo edits and closes the page, and codes 6 and 7
 * restore the background saved on entering color mode and leave that mode. Other codes either roll
 * the book back to the undo manager's current state or put the fragment's originalPage back in
 * place. Code 2 then reinstates a held backup book and saves, and the dialog is cancelled at the
 * end.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.content.DialogInterface
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.CALDesignBaseActivity
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager

internal class CALDesignPhotoBookActivityV2_34(private val activity: CALDesignPhotoBookActivityV2, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        val editPage = activity.editPageFragment

        if (editPage != null) {
            if (action == 5) {
                editPage.resetPhotoEdit()
                activity.closeEditPage()
            } else if (action == 6) {
                // a page view without a page counts as a regular page
                val pageType = editPage.currentPageView?.getWDPage()?.pageType ?: CALPage.PageType.Page
                if (pageType == CALPage.PageType.Page) {
                    editPage.run {
                        // The background saved on entering color mode is only restored when there
                        // is one. Color mode is always left.
                        if (pendingBackground != null) onColorSelected(pendingBackground)
                        setCoverColorMode(false)
                    }
                } else {
                    editPage.run {
                        if (pendingBackground != null) {
                            Log.i("ThemePatternColor", "resetCoverColor enterCoverColorMode : " + pendingBackground.name)
                            onColorSelected(pendingBackground)
                        }
                        // Only page types other than Page also drop photo edits before leaving
                        // color mode.
                        resetPhotoEdit()
                        setCoverColorMode(false)
                    }
                }
            } else if (action == 7) {
                editPage.run {
                    if (pendingBackground != null) onColorSelected(pendingBackground)
                    setCoverColorMode(false)
                }
            } else if (!activity.isInDeleteMode() && action != -1) {
                activity.editPageFragment!!.resetPhotoEdit()
                // When the undo manager has no current state, the current book is kept as it is.
                val book: CALPhotoBook? = CALUndoRedoManager.getCurrentStateBook()
                if (book != null) {
                    CALPhotoBookManager.getInstance().setCurrentBook(book)
                }
                activity.finishEditPage(true)
            } else {
                val fragment = activity.editPageFragment
                if (fragment!!.currentPageView != null) {
                    // Puts the page saved as originalPage back at the selected view's index, then
                    // makes it the current page and refreshes so the book shows it.
                    CALPhotoBookManager.getInstance().currentBook!!.replaceWithNewPage(
                        fragment!!.originalPage,
                        fragment!!.currentPageView.pageIndex
                    )
                    CALPhotoBookManager.getInstance().currentBook!!.currentPage = fragment!!.originalPage
                    CALPhotoBookManager.getInstance().currentBook!!.refreshPages()
                    // The view gets the original page before the fragment drops its reference to
                    // the view on the next line.
                    fragment!!.currentPageView.page = fragment!!.originalPage
                    fragment!!.currentPageView = null
                    fragment.selectedItemView = null
                    fragment!!.updateLayoutValues()
                }
                val hostActivity: CALDesignBaseActivity? = fragment.designActivity
                if (hostActivity != null) {
                    // The unsaved-edit flag is cleared only when the fragment has a design
                    // activity. pendingPhotoChanges is cleared either way.
                    hostActivity.setHasUnsavedEdits(false)
                }
                activity.pendingPhotoChanges = false
            }
        }
        if (action == 2) {
            activity.hasUnsavedChanges = false
            CALPhotoBookManager.getInstance().broadcastBookEdited()
            // A held backgroundBook replaces the current book and is then released, so a second
            // code-2 cancel will not swap it in again.
            if (activity.backgroundBook != null) {
                CALPhotoBookManager.getInstance().setCurrentBook(activity.backgroundBook)
                CALPhotoBookManager.getInstance().currentBook!!.refreshPages()
                activity.backgroundBook = null
            }
            CALPhotoBookManager.getInstance().currentBook!!.saveBook()
            activity.arrangePageFragment!!.onPageReady()
        }
        // Reached on every path, including when no edit page fragment exists.
        dialogInterface.cancel()
    }
}
