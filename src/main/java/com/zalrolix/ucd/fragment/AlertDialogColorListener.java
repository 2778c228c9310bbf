/*
 * Once the dialog is shown, its positive button is recoloured with the app's primary colour. Both
 * kind values do the same thing.
 */
package com.zalrolix.ucd.fragment;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.fpie.R;

public final class AlertDialogColorListener implements DialogInterface.OnShowListener {

    public final int kind;
    public final AlertDialog dialog;

    public AlertDialogColorListener(AlertDialog alertDialog, int kind) {
        this.kind = kind;
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                // Index -1 is DialogInterface.BUTTON_POSITIVE. The colour is looked up through the
                // current activity's resources.
                this.dialog.getButton(-1).setTextColor(AppInfo.getThisActivity().getResources().getColor(R.color.colorPrimary, null));
                return;
            default:
                this.dialog.getButton(-1).setTextColor(AppInfo.getThisActivity().getResources().getColor(R.color.colorPrimary, null));
                return;
        }
    }
}
