/*
 * Clears SelectSizePersonalizedFrameHelper's shared static dialog reference when this dialog is
 * dismissed.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame;

import android.app.Dialog;
import android.content.DialogInterface;

public final class PersonalizedFrameDismissListener implements DialogInterface.OnDismissListener {
    public final Dialog dialog;

    public PersonalizedFrameDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Clearing only on a match keeps a newer dialog stored there from being dropped by an
        // older one's dismissal.
        if (SelectSizePersonalizedFrameHelper.dialog == this.dialog) {
            SelectSizePersonalizedFrameHelper.dialog = null;
        }
    }
}
