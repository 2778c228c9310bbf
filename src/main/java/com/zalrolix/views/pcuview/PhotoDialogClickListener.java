/*
 * Dialog button handler for a photo view. It dismisses the dialog, logging any failure instead of
 * stopping, and then reports a click on the view's slot. A slot click listener, when set, receives
 * the slot name and takes precedence; otherwise the touch view's image click listener runs if
 * there is one.
 */
package com.zalrolix.views.pcuview;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.views.ImageTouchView;

public final class PhotoDialogClickListener implements DialogInterface.OnClickListener {
    public final PCUPhotoView photoView;

    public PhotoDialogClickListener(PCUPhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);

        }

        PCUPhotoView view = this.photoView;
        if (view.clickListener != null) {
            view.clickListener.onSlotClick(view.getSlotName());
            return;
        }

        ImageTouchView touchView = view.photoTouchView;
        if (touchView != null && touchView.getImageOnClickListener() != null) {
            view.photoTouchView.getImageOnClickListener().onClick();
        }

    }
}
