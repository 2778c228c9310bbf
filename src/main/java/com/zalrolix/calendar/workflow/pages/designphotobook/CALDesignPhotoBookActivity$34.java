/*
 * Runs when the discarding button of an edit-page dialog is clicked, and the stored integer picks
 * the branch, as in the committing listener. With an edit fragment present, it resets or cancels
 * photo edits, puts the page backed up for deletion back into the book, or reloads the book from
 * the undo manager's current state before leaving. Type 2 puts the activity's backed-up book back
 * and refreshes the arrange fragment. Every path ends by cancelling the dialog.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALDesignBaseActivity;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;

class CALDesignPhotoBookActivity$34 implements DialogInterface.OnClickListener {
    public final CALDesignPhotoBookActivity activity;
    public final int dialogType;

    public CALDesignPhotoBookActivity$34(CALDesignPhotoBookActivity activity, int dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CALDesignPhotoBookActivity designPhotoBookActivity = this.activity;
        CALEditPageFragment calEditPageFragment = designPhotoBookActivity.editPageFragment;
        int dialogType = this.dialogType;
        if (calEditPageFragment != null) {
            // Type 5 discards the photo edit before restoring the edit-page state.
            if (dialogType == 5) {
                calEditPageFragment.resetPhotoEdit();
                designPhotoBookActivity.restoreEditPageState();
            } else if (dialogType == 6) {
                // If there is no page view or no page, the page counts as the plain Page type.
                CALPage wdPage = calEditPageFragment.pageView != null ? calEditPageFragment.pageView.getWDPage() : null;
                CALPage.PageType pageType = CALPage.PageType.Page;
                // Plain pages only cancel the photo edit. Other page types reapply the pending
                // background when an original page exists, then reset the edit and disable the
                // design menu.
                if ((wdPage != null ? wdPage.pageType : pageType) == pageType) {
                    calEditPageFragment.cancelPhotoEdit();
                } else {
                    if (calEditPageFragment.originalPage != null) {
                        Log.i("ThemePatternColor", "resetCoverColor enterCoverColorMode : " + calEditPageFragment.pendingBackground.getDescription());
                        calEditPageFragment.onColorSelected(calEditPageFragment.pendingBackground);
                    }
                    calEditPageFragment.resetPhotoEdit();
                    calEditPageFragment.setDesignMenuEnabled(false);
                }
            } else if (dialogType == 7) {
                calEditPageFragment.cancelPhotoEdit();
            } else if (!designPhotoBookActivity.isEditPageBackable() || dialogType == -1) {
                // Swaps the backup page into the book at the view's index and makes it the
                // selected page. Only after that are the pages refreshed, the view pointed at the
                // backup, and the view references dropped before the layout is recomputed.
                if (calEditPageFragment.pageView != null) {
                    CALPhotoBookManager.getInstance().currentBook.replaceWithNewPage(calEditPageFragment.pageBackupForDelete, calEditPageFragment.pageView.getPageIndex());
                    CALPhotoBookManager.getInstance().currentBook.selectedPage = calEditPageFragment.pageBackupForDelete;
                    CALPhotoBookManager.getInstance().currentBook.refreshPages();
                    calEditPageFragment.pageView.page = calEditPageFragment.pageBackupForDelete;
                    calEditPageFragment.pageView = null;
                    calEditPageFragment.spinePageView = null;
                    calEditPageFragment.updateLayoutValues();
                }
                // The pending layout change is cleared both on the fragment's design activity,
                // when it has one, and on this activity.
                CALDesignBaseActivity calDesignBaseActivity = calEditPageFragment.designActivity;
                if (calDesignBaseActivity != null) {
                    calDesignBaseActivity.setHasPendingLayoutChange(false);
                }
                designPhotoBookActivity.setHasPendingLayoutChange(false);
            } else {
                calEditPageFragment.resetPhotoEdit();
                // If the undo manager has no current state, the current book is left in place.
                CALPhotoBook book = CALUndoRedoManager.getCurrentStateBook();
                if (book != null) {
                    CALPhotoBookManager.getInstance().setCurrentBook(book);
                }
                designPhotoBookActivity.returnToDesignCalendar(true);
            }
        }
        // Runs whether or not an edit fragment exists.
        if (dialogType == 2) {
            designPhotoBookActivity.setHasUnsavedEdits(false);
            CALPhotoBookManager.getInstance().broadcastBookEdited();
            // Without a backup book, the current book is only refreshed.
            if (designPhotoBookActivity.photoBookBackup != null) {
                CALPhotoBookManager.getInstance().setCurrentBook(designPhotoBookActivity.photoBookBackup);
                CALPhotoBookManager.getInstance().currentBook.refreshPages();
                designPhotoBookActivity.setBackgroundForFragments(null);
            }
            CALPhotoBookManager.getInstance().currentBook.refreshPages();
            if (designPhotoBookActivity.arrangePageFragment != null) {
                designPhotoBookActivity.arrangePageFragment.onPageReady();
            }
        }
        // Reached for every type, including when there is no edit fragment.
        dialogInterface.cancel();
    }
}
