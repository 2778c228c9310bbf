/*
 * Dialog button handler bound to a JournalView: it closes the dialog, then passes the click to the
 * image click listener of the view's image touch view, so the dialog choice acts like tapping the
 * image.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.view;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.views.ImageTouchView;

public final class JournalDialogClickListener implements DialogInterface.OnClickListener {

    public final JournalView host;

    public JournalDialogClickListener(final JournalView host) {
        this.host = host;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        JournalView journalView = host;
        // A failed dismiss is only logged, so the forwarded click still runs.
        try {
            dialogInterface.dismiss();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        ImageTouchView imageTouchView = journalView.getImageTouchView();
        // Nothing more happens when the view has no touch view or that view has no listener.
        if (imageTouchView != null) {
            if (imageTouchView.getImageOnClickListener() != null) {
                imageTouchView.getImageOnClickListener().onClick();
            }
        }
    }

}
