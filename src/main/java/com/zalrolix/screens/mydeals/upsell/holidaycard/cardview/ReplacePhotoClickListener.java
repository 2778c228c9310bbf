package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public final class ReplacePhotoClickListener implements DialogInterface.OnClickListener {
    public final CardView$2  owner;

    public ReplacePhotoClickListener(CardView$2 parent) {
        this.owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CardView cardView = this.owner.cardView;
        // A failing dismiss is only logged, so the replace callback below still runs.
        try {
            dialogInterface.dismiss();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        CardView.ReplacePhotoListener replacePhotoListener = cardView.replacePhotoListener;
        // With no listener registered, the click just closes the dialog.
        if (replacePhotoListener != null) {
            replacePhotoListener.onReplacePhoto();
        }
    }
}
