/*
 * Static helpers for the size-selection screen: they resolve the photo book by id, order a price
 * label for the locale, clear size selections and hold a shared view size. The image-size,
 * foil-alert and preload methods return fixed or empty results.
 */
package com.zalrolix.calendar.workflow.pages.selectsize;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Size;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo;
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALPreloadBookSizeInfo;
import com.zalrolix.fpie.R;

import java.util.Arrays;
import java.util.List;

public class CALSelectSizeHelper {
    /**
     * Print types grouped by shape, one list for square and one for standard.
     */
    public static final List<CALPhotoBook.PrintType> squarePrintTypes = Arrays.asList(CALPhotoBook.PrintType.SquareSmallSoft, CALPhotoBook.PrintType.SquareSmallHard, CALPhotoBook.PrintType.SquareLargeHard);
    public static final List<CALPhotoBook.PrintType> standardPrintTypes = Arrays.asList(CALPhotoBook.PrintType.SmallSoft, CALPhotoBook.PrintType.SmallHard, CALPhotoBook.PrintType.LargeHard);

    public static boolean alertFoilAndJumpToSelectCover(Activity activity, String bookId, CALPhotoBook.PrintType pritType, DialogInterface.OnClickListener continueAction) {
        return  false;
    }

    /**
     * Tells the user that a size must be chosen; OK only dismisses, and any exception while
     * building or showing the dialog is logged rather than thrown.
     */
    public static void showCancelDlg(Activity owner) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            builder.setTitle(R.string.cal_select_book_dialog_title);
            builder.setMessage(R.string.cal_select_book_dialog_body);
            builder.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public static CALPhotoBook getPhotoBook(String bookId) {
        CALPhotoBook book;
        // A null or empty id means the manager's current book, which may itself be null; otherwise
        // the book is loaded by id.
        if (bookId == null || "".equals(bookId)) {
            book = CALPhotoBookManager.getInstance().currentBook;
        } else {
            book = CALPhotoBookManager.getInstance().loadBook(bookId);
        }

        return book;
    }


    public static String getPriceString(Context context, String price, boolean isSale) {
        String flag = context.getString(isSale ? R.string.cal_SALE : R.string.cal_only);

        // French puts the flag after the price, so price P gives "P flag"; other languages give
        // "flag P".
        if (Localize.isLaunguageFR()) {
            return price + " " + flag;
        }

        return flag + " " + price;
    }


    /**
     * Marks every entry unselected; an empty list is a no-op.
     */
    public static void restSelectStatus(List<CALBookSizeInfo> infos) {
        for (CALBookSizeInfo info : infos) {
            info.setSelected(false);
        }
    }

    /**
     * Shared static size, 0 by 0 until setViewSize stores one.
     */
    public static Size viewSize = new Size(0, 0);

    public static Size getViewSize() {
        return viewSize;
    }

    public static void setViewSize(Size size) {
        viewSize = size;
    }

    /**
     * Returns the same fixed size on every call; context is not used.
     */
    public static Size getImageSize(Context context) {
        int width = 1242;
        return new Size(width, 1896);
    }

    /**
     * Annotated nullable and returns null here, so callers need a null check.
     */
    @Nullable
    public static CALPreloadBookSizeInfo getPreloadBookSizeInfo() {
        return null;
    }


}
