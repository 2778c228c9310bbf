/*
 * Handles confirmation of start over on the size pages by deleting the held book and telling the
 * book manager the book is closed. Kind 0 does only that. Any other kind first removes, for four
 * specific app names, every book that is not in the cart and whose create_time is before a fixed
 * cutoff. It then notifies the static start-over listener that start over was dismissed.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.lang.DateUtil;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookDBManager;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALStartOverEventManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALStartOverEventListener;

import java.text.ParseException;
import java.util.Date;

public final class CalendarSizeStartOverListener implements DialogInterface.OnClickListener {
    // 0 for CALCalendarSizeActivity, anything else for CALCalendarSizeActivityV2
    public final int kind;
    /**
     * The book removed by both branches; only its bookId is read.
     */
    public final CALPhotoBook photoBook;

    public CalendarSizeStartOverListener(CALPhotoBook book, int kind) {
        this.kind = kind;
        this.photoBook = book;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                int flags = CALCalendarSizeActivity.DEFAULT_FLAGS;
                // Deletion happens before the manager is told the book is closed.
                CALPhotoBookManager.getInstance().deleteBook(this.photoBook.bookId);
                CALPhotoBookManager.getInstance().onPhotoBookClosed();
                return;
            }
            default: {
                CALPhotoBookManager.getInstance().deleteBook(this.photoBook.bookId);
                // The old-book cleanup runs only for these four app names; other apps go straight
                // to closing and notification.
                if (AppInfo.getAppName() == APP_NAME.JallaTor || AppInfo.getAppName() == APP_NAME.PhotoBooks || AppInfo.getAppName() == APP_NAME.PhotoTitles || AppInfo.getAppName() == APP_NAME.PhotoArt) {
                    CALPhotoBookManager instance = CALPhotoBookManager.getInstance();
                    // The query returns books whose is_in_cart column is "0", newest modification
                    // first; order does not change the outcome because every row is tested.
                    Cursor queryBooks = CALPhotoBookDBManager.getInstance(instance.bookType).queryBooks("is_in_cart = ?", new String[]{"0"}, "last_modify_time DESC ");
                    // A null cursor skips the cleanup, but closing and notification below still
                    // run.
                    if (queryBooks != null) {
                        try {
                            Date date = null;
                            try {
                                // If parsing fails, the date stays null and the loop deletes
                                // nothing, because the condition requires a non-null date.
                                date = DateUtil.dateFormat.parse("2024-01-11");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Deletes books not in the cart that were created before the cutoff date
                            while (queryBooks.moveToNext()) {
                                // Column 1 is used as the id passed to deleteBook; rows with an
                                // empty id are skipped.
                                String string = queryBooks.getString(1);
                                int columnIndex = queryBooks.getColumnIndex("create_time");
                                // Without a create_time column the time defaults to now, so the
                                // row is kept unless the cutoff lies in the future.
                                long currentTimeMillis = System.currentTimeMillis();
                                if (columnIndex >= 0) {
                                    currentTimeMillis = queryBooks.getLong(columnIndex);
                                }
                                if (!TextUtils.isEmpty(string) && date != null && currentTimeMillis < date.getTime()) {
                                    instance.deleteBook(string);
                                }
                            }
                        } finally {
                            // Closing in finally releases the cursor even if reading a row or
                            // deleting a book throws.
                            queryBooks.close();
                        }
                    }
                }
                CALPhotoBookManager.getInstance().onPhotoBookClosed();
                Log.i("CALStartOverEventManager", "onStartOverClick");
                // With no listener registered on the event manager, start over ends after the book
                // is closed and nothing more is notified.
                ICALStartOverEventListener listener = CALStartOverEventManager.listener;
                if (listener != null) {
                    listener.onStartOverDismissed();
                    return;
                }
                return;
            }
        }
    }
}
