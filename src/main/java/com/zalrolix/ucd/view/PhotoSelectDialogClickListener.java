/*
 * Handles the two source buttons of PhotoSelectDialog: type 0 runs the file-select callback, and
 * any other value runs the photo-select callback. Either way the dialog is dismissed afterwards.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import com.zalrolix.ucd.fragment.FragmentPickerActions;

public final class PhotoSelectDialogClickListener implements View.OnClickListener {
    public final int type;
    public final PhotoSelectDialog dialog;

    public PhotoSelectDialogClickListener(PhotoSelectDialog photoSelectDialog, int type) {
        this.type = type;
        this.dialog = photoSelectDialog;
    }

    @Override
    public final void onClick(View view) {
        PhotoSelectDialog photoSelectDialog = this.dialog;
        switch (this.type) {
            case 0:
                FragmentPickerActions fragmentPickerActions = photoSelectDialog.fileSelectCallback;
                if (fragmentPickerActions != null) {
                    fragmentPickerActions.invoke();
                }
                // Dismissed even when the callback is null, and only after the callback has run,
                // so the callback still sees an open dialog.
                photoSelectDialog.dismiss();
                return;
            default:
                FragmentPickerActions fragmentPickerActions2 = photoSelectDialog.photoSelectCallback;
                if (fragmentPickerActions2 != null) {
                    fragmentPickerActions2.invoke();
                }
                photoSelectDialog.dismiss();
                return;
        }
    }
}
