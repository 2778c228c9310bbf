/*
 * Styles the warning dialog built in ActionClickListener once it is on screen, giving its positive
 * and negative buttons the primary colour from the mask view's resources.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpie.R;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final McMaskView maskView;
    public final AlertDialog dialog;

    public DialogShowListener(McMaskView mcMaskView, AlertDialog alertDialog) {
        this.maskView = mcMaskView;
        this.dialog = alertDialog;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        McMaskView mcMaskView = this.maskView;
        AlertDialog alertDialog = this.dialog;
        int i = McMaskView.INITIAL_VALUE;
        mcMaskView.getClass();
        // Both buttons get the primary colour.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mcMaskView.getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mcMaskView.getResources().getColor(R.color.colorPrimary));
    }
}
