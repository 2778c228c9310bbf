/*
 * Handles a click on a mask slot in one of two ways, chosen by an action code fixed at
 * construction. Code 0 opens a low-resolution warning dialog: DialogDismissListener handles its
 * replace button and DialogShowListener styles it. Any other code reports the slot's photo key
 * straight to the McMaskView callback.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpie.R;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 shows the warning dialog, and any other value is a direct
     * slot change.
     */
    public final int action;
    public final String photoKey;
    public final McMaskView maskView;

    public ActionClickListener(McMaskView mcMaskView, String str, int i) {
        this.action = i;
        this.maskView = mcMaskView;
        this.photoKey = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                String photoKey2 = photoKey;
                McMaskView mcMaskView2 = maskView;
                int i = McMaskView.INITIAL_VALUE;
                AlertDialog.Builder builder = new AlertDialog.Builder(mcMaskView2.getContext());
                builder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
                builder.setMessage(R.string.low_resolution_message);
                // Replace hands the key to DialogDismissListener, which dismisses the dialog and
                // then reports the slot change; McMaskView$4 handles OK.
                builder.setNegativeButton(R.string.TXT_REPLACE, new DialogDismissListener(mcMaskView2, photoKey2)).setPositiveButton(R.string.TXT_OK, new McMaskView$4());
                AlertDialog dialog = builder.create();
                // Button colours are set in the show listener because AlertDialog only creates its
                // buttons once the dialog is shown.
                dialog.setOnShowListener(new DialogShowListener(mcMaskView2, dialog));
                dialog.show();
                return;
            }
            default: {
                McMaskView mcMaskView = maskView;
                McMaskView.CallBack callBack = mcMaskView.callBack;
                // With no callback registered, the click is dropped.
                if (callBack != null) {
                    callBack.onSlotChanged(photoKey);
                    return;
                }
                return;
            }
        }
    }
}
