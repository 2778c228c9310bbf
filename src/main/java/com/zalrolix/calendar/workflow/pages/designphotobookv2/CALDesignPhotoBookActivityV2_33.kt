/*
 * Handles the confirming button of a dialog whose behavior is picked by an action code. When an
 * edit page fragment exists, the edit is committed in a way that depends on the code, and the
 * current book's pages are then refreshed. Separately, code 2 applies the arrange fragment's
 * background to the current book, saves it and records an undo state.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.content.DialogInterface
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager

internal class CALDesignPhotoBookActivityV2_33(private val activity: CALDesignPhotoBookActivityV2, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        val editPage = activity.editPageFragment
        if (editPage != null) {
            CALPhotoBookManager.getInstance().broadcastBookEdited()
            // Code 5 commits and closes, codes 6 and 7 take the last branch, and any other code
            // commits and finishes the edit page unless delete mode is on or the code is -1.
            if (action == 5) {
                editPage.commitPageEdit()
                activity.closeEditPage()
            } else if (action != 6 && action != 7) {
                // Code -1 falls to the else branch even outside delete mode.
                if (!activity.isInDeleteMode() && action != -1) {
                    editPage.commitPageEdit()
                    activity.finishEditPage(false)
                } else {
                    val editPageFragment = activity.editPageFragment
                    if (editPageFragment!!.deleteMode) {
                        val selectedPage = editPageFragment!!.currentPageView
                        selectedPage?.refreshPage()
                    }
                    // Pending photo changes are carried into hasUnsavedChanges here rather than
                    // committed.
                    if (activity.pendingPhotoChanges) {
                        activity.hasUnsavedChanges = true
                        activity.pendingPhotoChanges = false
                    }
                }
            } else {
                val editPageFragment = activity.editPageFragment
                val pageView = editPageFragment!!.currentPageView
                if (pageView != null) {
                    pageView.refreshPage()
                    // Records the refreshed page with saveOriginalPage, and only when a page view
                    // is selected.
                    editPageFragment!!.saveOriginalPage()
                }
            }
            CALPhotoBookManager.getInstance().currentBook!!.refreshPages()
        }
        // Runs even when there is no edit page fragment.
        if (action == 2) {
            activity.hasUnsavedChanges = false
            val fragment: CALPageBaseFragment? = activity.arrangePageFragment
            // hasUnsavedChanges is already cleared when this early return skips the save.
            if (fragment != null && fragment.backgroundBase == null) {
                Log.e("CALDesignPhotoBookActivityV2", "color not right")
                return
            }
            if (fragment != null) {
                CALPhotoBookManager.getInstance().broadcastBookEdited()
                CALPhotoBookManager.getInstance().currentBook!!.setBackgroundAndRefresh(fragment.backgroundBase)
                CALPhotoBookManager.getInstance().currentBook!!.saveBook()
                fragment.onPageReady()
                val backupRootDir = CALUndoRedoManager.backupRootDir
                // Pushed after the book is saved, keyed by the activity's current page index.
                CALUndoRedoManager.pushUndoState(activity.getCurrentPageIndex())
            } else {
                Log.e("CALDesignPhotoBookActivityV2", "onClick: fragment == null")
            }
        }
    }
}
