/*
 * Dialog button handler that closes the dialog and then replays the click of the custom page's
 * add-image view, but only if that view and its image listener both exist.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.views.ImageTouchView;

public final class CustomePageDismissClickListener implements DialogInterface.OnClickListener {
    public final CustomePageDismissHolder pageHolder;

    public CustomePageDismissClickListener(CustomePageDismissHolder customePageDismissHolder) {
        this.pageHolder = customePageDismissHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The page is looked up in the holder when the button is pressed, not when this listener
        // is built.
        MDBaseUpsellFragment.CustomePage customePage = this.pageHolder.customePage;
        // A failure to dismiss is only logged, so the add-image click still runs.
        try {
            dialogInterface.dismiss();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        ImageTouchView imageTouchView = customePage.addImageView;
        if (imageTouchView != null && imageTouchView.getImageOnClickListener() != null) {
            customePage.addImageView.getImageOnClickListener().onClick();
        }
    }
}
