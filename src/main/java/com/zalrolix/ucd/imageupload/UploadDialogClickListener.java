/*
 * Handles clicks on an upload progress dialog, with kind choosing the action. Kind 0 closes it, 1
 * retries failed uploads, and 2 asks the user to confirm deleting failed uploads; any other value
 * retries and then hides the bottom action bar. The confirmation wording depends on how many
 * photos in allPhotos report negative progress, which is taken as the failed count.
 */
package com.zalrolix.ucd.imageupload;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.facebook.login.DialogOkClickListener;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;

public final class UploadDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final UploadProgressDialog dialog;

    public UploadDialogClickListener(UploadProgressDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int size;
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.retryFailedUploads();
                return;
            case 2: {
                UploadProgressDialog progressDialog = this.dialog;
                ArrayList<UploadPhoto> arrayList = progressDialog.allPhotos;
                // Count photos whose upload failed (negative progress)
                if (arrayList != null && !arrayList.isEmpty()) {
                    Iterator<UploadPhoto> it = arrayList.iterator();
                    size = 0;
                    while (it.hasNext()) {
                        if (it.next().getUploadProgress() < 0) {
                            size++;
                            // The count goes negative only after wrapping past Integer.MAX_VALUE,
                            // which the Kotlin helper reports by throwing.
                            if (size < 0) {
                                CollectionsKt.throwCountOverflow();
                            }
                        }
                    }
                } else {
                    size = 0;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(progressDialog.requireContext());
                // Exactly one failure picks the singular title and message; any other count,
                // including 0 from a null or empty list, picks the plural ones. For example,
                // progresses -1, 50 and -2 give 2 and the plural texts.
                if (size == 1) {
                    builder.setTitle(R.string.DLG_TITLE_UPLOADDELETE);
                    builder.setMessage(R.string.DLG_TXT_UPLOADDELETE);
                } else {
                    builder.setTitle(R.string.DLG_TITLE_UPLOADDELETE_ALL);
                    builder.setMessage(R.string.DLG_TXT_UPLOADDELETE_ALL);
                }
                // Not cancelable, so back presses and outside taps cannot close it; only the
                // single positive button set here can.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogOkClickListener(progressDialog, 11));
                builder.create().show();
                return;
            }
            default: {
                UploadProgressDialog progressDialog = this.dialog;
                progressDialog.retryFailedUploads();
                View actionBar = progressDialog.bottomActionBar;
                // The bar may be null, and then only the retry happens.
                if (actionBar != null) {
                    // View.GONE also stops the bar taking layout space.
                    actionBar.setVisibility(View.GONE);
                    return;
                }
                return;
            }
        }
    }
}
