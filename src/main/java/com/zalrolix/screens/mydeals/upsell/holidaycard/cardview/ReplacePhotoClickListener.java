/*
 * Replace-button handler for the low-resolution dialog: it closes the dialog, then asks the
 * owner's card view to start replacing its photo.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public final class ReplacePhotoClickListener implements DialogInterface.OnClickListener {
    public final ItemPageLoadingListener owner;

    public ReplacePhotoClickListener(ItemPageLoadingListener parent) {
        this.owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CardView cardView = this.owner.getCardView();
        try {
            // A failure to dismiss is only logged, so the replace request still goes out.
            dialogInterface.dismiss();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        CardView.ReplacePhotoListener replacePhotoListener = cardView.getReplacePhotoListener();
        // Without a replace listener the tap only closes the dialog.
        if (replacePhotoListener != null) {
            replacePhotoListener.onReplacePhoto();
        }
    }
}
