/*
 * Handles clicks for the upload progress screen, with the action picked by the mode given at
 * construction. Mode 0 counts photos whose upload progress is negative and shows a confirmation
 * dialog whose OK button is handled by FailedPhotoDialogListener, given the activity and the
 * calendar flag. Any other mode retries the failed uploads and hides the bottom action bar.
 */
package com.zalrolix.fplib.upload.imageupload;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.workflow.pages.account.FailedPhotoDialogListener;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.zalrolix.fpie.R;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class DeleteClickHandler implements View.OnClickListener {
    /**
     * Selects the action in onClick: 0 for the confirmation dialog, any other value for retry.
     */
    public final int mode;
    public final UploadProgressActivity activity;

    public DeleteClickHandler(UploadProgressActivity uploadProgressActivity, int mode) {
        this.mode = mode;
        this.activity = uploadProgressActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        UploadProgressActivity uploadProgressActivity = this.activity;
        switch (mode) {
            case 0:
                int flag = UploadProgressActivity.defaultFlag;
                boolean isCalendarAppAndAllCalendar = AppInfo.getAppName() == APP_NAME.CalendarApp && uploadProgressActivity.isAllCalendar();
                // Returns without a dialog unless it is the PB app with all photos normal, or the
                // calendar app with all photos in the calendar.
                if ((!AppInfo.isPBApp() || !uploadProgressActivity.isAllNormal()) && !isCalendarAppAndAllCalendar) {
                    return;
                }
                ArrayList<UploadPhoto> uploadPhotos = uploadProgressActivity.uploadPhotos;
                // Count photos whose upload failed
                int failedCount = 0;
                if (uploadPhotos == null || !uploadPhotos.isEmpty()) {
                    for (UploadPhoto photo : uploadPhotos) {
                        // A photo counts as failed when its progress is negative; the check throws
                        // if the count wraps past Integer.MAX_VALUE.
                        if (photo.getUploadProgress() < 0 && ++failedCount < 0) {
                            CollectionsKt.throwCountOverflow();
                        }
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(uploadProgressActivity);
                // Exactly one failure gets the singular title and message, while zero or several
                // get the ALL variants; for example, three failures show
                // DLG_TITLE_UPLOADDELETE_ALL. The calendar flag only swaps the message.
                if (failedCount == 1) {
                    builder.setTitle(R.string.DLG_TITLE_UPLOADDELETE);
                    if (isCalendarAppAndAllCalendar) {
                        builder.setMessage(R.string.cal_DLG_TXT_UPLOADDELETE);
                    } else {
                        builder.setMessage(R.string.DLG_TXT_UPLOADDELETE);
                    }
                } else {
                    builder.setTitle(R.string.DLG_TITLE_UPLOADDELETE_ALL);
                    if (isCalendarAppAndAllCalendar) {
                        builder.setMessage(R.string.cal_DLG_TXT_UPLOADDELETE_ALL);
                    } else {
                        builder.setMessage(R.string.DLG_TXT_UPLOADDELETE_ALL);
                    }
                }
                // Back and outside touches don't close the dialog, and OK is its only button, so
                // leaving it always goes through the listener.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new FailedPhotoDialogListener(isCalendarAppAndAllCalendar, uploadProgressActivity));
                builder.create().show();
                return;
            default:
                int defaultFlag = UploadProgressActivity.defaultFlag;
                // The retry runs first, and the bar is hidden only if the activity has one.
                uploadProgressActivity.retryFailedUploads();
                View bottomBar = uploadProgressActivity.bottomActionBar;
                if (bottomBar == null) {
                    return;
                }
                // The bar is hidden and takes no layout space once the retry starts.
                bottomBar.setVisibility(View.GONE);
                return;
        }
    }
}
