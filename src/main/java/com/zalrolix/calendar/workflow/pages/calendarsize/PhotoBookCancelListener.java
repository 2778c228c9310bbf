/*
 * Cancel listener for a dialog that deletes the given photo book by its bookId through the shared
 * CALPhotoBookManager. Both branches of the type switch perform the same deletion, so the type
 * value does not change the result.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.DialogInterface;

import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;

public final class PhotoBookCancelListener implements DialogInterface.OnCancelListener {
    public final int type;
    public final CALPhotoBook book;

    public PhotoBookCancelListener(CALPhotoBook book, int type) {
        this.type = type;
        this.book = book;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (type) {
            case 0:
                CALPhotoBookManager.getInstance().deleteBook(book.bookId);
                break;
            default:
                CALPhotoBookManager.getInstance().deleteBook(book.bookId);
                break;
        }
    }
}
