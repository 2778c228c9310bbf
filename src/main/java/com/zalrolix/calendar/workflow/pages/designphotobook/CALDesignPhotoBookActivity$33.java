/*
 * Runs when a button in an edit-page dialog is clicked, and the integer chosen when the listener
 * is built decides which branch runs. If the activity has an edit page fragment, it broadcasts
 * that the book was edited, then commits, refreshes or flags the page depending on the type. It
 * finishes that path by refreshing the pages of the current book. Type 2 is handled separately: it
 * applies the arrange fragment's chosen background to the whole book, refreshes the pages, and
 * records an undo state.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;

class CALDesignPhotoBookActivity$33 implements DialogInterface.OnClickListener {
    public final CALDesignPhotoBookActivity activity;
    /**
     * Type 5, types 6 and 7, type -1 and type 2 each have their own handling; any other value
     * falls through to the check on whether the page can go back.
     */
    public final int dialogType;

    public CALDesignPhotoBookActivity$33(CALDesignPhotoBookActivity activity, int dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CALDesignPhotoBookActivity designPhotoBookActivity = this.activity;
        CALEditPageFragment calEditPageFragment = designPhotoBookActivity.editPageFragment;
        int dialogType = this.dialogType;
        if (calEditPageFragment != null) {
            CALPhotoBookManager.getInstance().broadcastBookEdited();
            // Type 5 writes the page edits into the book before the activity restores its
            // edit-page state.
            if (dialogType == 5) {
                calEditPageFragment.commitPageEdits();
                designPhotoBookActivity.restoreEditPageState();
            } else if (dialogType == 6 || dialogType == 7) {
                CALPageView calPageView = calEditPageFragment.pageView;
                if (calPageView != null) {
                    calPageView.refreshPage();
                    calEditPageFragment.applyEditMode();
                }
            } else if (!designPhotoBookActivity.isEditPageBackable() || dialogType == -1) {
                if (calEditPageFragment.isDeleteMode) {
                    CALPageView calPageView = calEditPageFragment.pageView;
                    if (calPageView != null) {
                        calPageView.refreshPage();
                    }
                }
                // An edited page is marked as having unsaved edits, and its pending layout change
                // is cleared.
                if (designPhotoBookActivity.isPageEdited) {
                    designPhotoBookActivity.setHasUnsavedEdits(true);
                    designPhotoBookActivity.setHasPendingLayoutChange(false);
                }
            } else {
                // Commits the edits and returns to the design calendar, passing false where the
                // cancelling listener passes true.
                calEditPageFragment.commitPageEdits();
                designPhotoBookActivity.returnToDesignCalendar(false);
            }
            // Runs after whichever of the four branches was taken, but only while the edit
            // fragment exists.
            CALPhotoBookManager.getInstance().currentBook.refreshPages();
        }
        // This check does not depend on the edit fragment, and it clears the unsaved flag even
        // when the background is later skipped.
        if (dialogType == 2) {
            designPhotoBookActivity.setHasUnsavedEdits(false);
            CALArrangePageFragment arrangePageFragment = designPhotoBookActivity.arrangePageFragment;
            // A fragment with no chosen background, or no fragment at all, only logs an error and
            // applies nothing.
            if (arrangePageFragment != null && arrangePageFragment.backgroundBase == null) {
                Log.e("CALDesignPhotoBookActivity", "color not right");
            } else if (arrangePageFragment == null) {
                Log.e("CALDesignPhotoBookActivity", "onClick: fragment == null");
            } else {
                CALPhotoBookManager.getInstance().broadcastBookEdited();
                CALPhotoBookManager.getInstance().currentBook.setBackgroundAndRefresh(arrangePageFragment.backgroundBase);
                CALPhotoBookManager.getInstance().currentBook.refreshPages();
                arrangePageFragment.onPageReady();
                // The undo state is pushed only after the background is set and the pages are
                // refreshed, so it holds the new background and is keyed to the current page
                // index.
                CALUndoRedoManager.pushUndoState(designPhotoBookActivity.getCurrentPageIndex());
            }
        }
    }
}
