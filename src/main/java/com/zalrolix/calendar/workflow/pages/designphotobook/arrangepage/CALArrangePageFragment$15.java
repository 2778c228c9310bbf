/*
 * Callback for a photo book API request; both outcomes close the loading dialog and push an undo
 * state for the book's current page index. On success, the response's "data" object becomes the
 * book's spiData and its "holiday_slot" becomes holidaySlot. The adapter's cached bitmaps for the
 * current book's front and rear covers are then dropped, and the fragment is told its pages are
 * ready. Finally, the page editor opens at the stored position when that position is not negative.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import androidx.collection.LruCache;

import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.utils.LoadingHandler;

import org.json.JSONObject;

class CALArrangePageFragment$15 extends CALPhotoBookAPI.APICallBack {
    @Override
    public final void onSuccess(JSONObject data) {
        // getActivity is checked first because requireActivity throws when the fragment is not
        // attached; when detached, the progress dialog is simply not dismissed.
        if (fragment.getActivity() != null) {
            LoadingHandler.dismissProgress(fragment.requireActivity());
        }

        // A null response, or one without a "data" object, skips the book update and the page
        // refresh but still reaches the undo push below.
        if (data != null) {
            JSONObject dataInfo = data.optJSONObject("data");
            if (dataInfo != null) {
                photoBook.spiData = dataInfo;
                // holiday_slot is read from the top-level response, not from dataInfo; if that key
                // is missing, optJSONObject returns null and holidaySlot becomes null.
                photoBook.holidaySlot = data.optJSONObject("holiday_slot");

                // Drop the cached bitmaps of these pages so they are drawn again.
                CALDragAdapter dragAdapter = fragment.dragAdapter;
                // The covers come from the manager's current book, not from the photoBook field;
                // each cache entry is removed under the cover page's toString value.
                CALPage frontPage = CALPhotoBookManager.getInstance().currentBook.frontCover();
                CALPage backPage = CALPhotoBookManager.getInstance().currentBook.rearCover();
                LruCache bitmapCache = dragAdapter.bitmapCache;
                if (bitmapCache != null) {
                    bitmapCache.remove(frontPage.toString());
                    bitmapCache.remove(backPage.toString());
                }

                fragment.onPageReady();
            }
        }

        // Push the book state to the undo/redo stack.
        CALUndoRedoManager.pushUndoState(photoBook.currentPageIndex);

        // A negative position skips the editor; for example, -1 ends the callback right after the
        // undo state is pushed.
        if (position >= 0) {
            fragment.openEditPageAt(position);
        }
    }

    @Override
    public final void onError(JSONObject data) {
        if (fragment.getActivity() != null) {
            LoadingHandler.dismissProgress(fragment.requireActivity());
        }

        // The undo state is pushed on failure as well, so every completed request adds one entry
        // whether or not it succeeded.
        CALUndoRedoManager.pushUndoState(photoBook.currentPageIndex);
    }

    /**
     * Set once by the constructor: the fragment to update, the grid position to open afterwards
     * (negative to skip), and the book the response is written into.
     */
    public final CALArrangePageFragment fragment;
    public final int position;
    public final CALPhotoBook photoBook;

    public CALArrangePageFragment$15(CALArrangePageFragment fragment, CALPhotoBook photoBook, int position) {
        super();
        this.fragment = fragment;
        this.photoBook = photoBook;
        this.position = position;
    }
}
