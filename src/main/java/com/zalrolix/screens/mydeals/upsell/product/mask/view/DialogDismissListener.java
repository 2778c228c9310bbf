/*
 * Acts as the replace button of the low-resolution warning dialog. It closes the dialog and then
 * asks the McMaskView callback to change the slot for the photo key given at construction.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final McMaskView maskView;
    public final String photoKey;

    public DialogDismissListener(McMaskView maskView, String photoKey) {
        this.maskView = maskView;
        this.photoKey = photoKey;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        McMaskView mcMaskView = maskView;
        String key = photoKey;
        int i2 = McMaskView.INITIAL_VALUE;
        mcMaskView.getClass();
        try {
            // A failed dismiss is only logged and does not stop the callback below from running.
            dialogInterface.dismiss();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        McMaskView.CallBack callBack = mcMaskView.callBack;
        // The callback is read at click time; if none is set, nothing is reported.
        if (callBack != null) {
            callBack.onSlotChanged(key);
        }
    }
}
