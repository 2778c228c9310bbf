/*
 * Positive-button handler for StylePickerDialog. It passes the dialog's current selectedStyleItem
 * to its onStyleSelected callback and then dismisses the AlertDialog.
 */
package com.zalrolix.views;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem;

public final class StylePickerConfirmListener implements DialogInterface.OnClickListener {
    public final AlertDialog alertDialog;
    public final StylePickerDialog dialog;

    public StylePickerConfirmListener(StylePickerDialog dialog, AlertDialog alertDialog) {
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        StylePickerDialog stylePickerDialog = this.dialog;
        MenuStyleItem menuStyleItem = stylePickerDialog.selectedStyleItem;
        // With nothing selected the callback is skipped, but the dialog is still dismissed.
        if (menuStyleItem != null) {
            stylePickerDialog.onStyleSelected.invoke(menuStyleItem);
        }
        this.alertDialog.dismiss();
    }
}
