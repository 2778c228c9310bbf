/*
 * Handles undo and redo: action 1 undoes, and any other value redoes. The book returned by the
 * undo manager is refreshed and set as current. If the relevant page is not visible in the arrange
 * grid, the activity jumps to it, and the current fragment is then refreshed. A null result
 * changes nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALUndoRedoView;

class CALDesignPhotoBookActivity$4 implements CALUndoRedoView.RedoUnoCallBack {
    public final CALDesignPhotoBookActivity activity;

    public CALDesignPhotoBookActivity$4(CALDesignPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int i) {
        CALDesignPhotoBookActivity designPhotoBookActivity = this.activity;
        if (i == 1) {
            CALPhotoBook undo = CALUndoRedoManager.undo();
            // The old book is read before it is replaced, so an undo jumps to the page that was
            // current before the undo.
            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
            if (undo != null) {
                undo.refreshPages();
                CALPhotoBookManager.getInstance().setCurrentBook(undo);
                if (photoBook != null && !CALDesignPhotoBookActivity.isPageVisibleInArrangeGrid(designPhotoBookActivity, photoBook.currentPageIndex)) {
                    designPhotoBookActivity.goToIndex(photoBook.currentPageIndex);
                }
                designPhotoBookActivity.refreshCurrentFragment();
                return;
            }
            return;
        }
        CALPhotoBook redo = CALUndoRedoManager.redo();
        if (redo != null) {
            redo.refreshPages();
            CALPhotoBookManager.getInstance().setCurrentBook(redo);
            // A redo uses the page index of the restored book, not the index of the old one.
            if (!CALDesignPhotoBookActivity.isPageVisibleInArrangeGrid(designPhotoBookActivity, redo.currentPageIndex)) {
                designPhotoBookActivity.goToIndex(redo.currentPageIndex);
            }
            designPhotoBookActivity.refreshCurrentFragment();
        }
    }
}
