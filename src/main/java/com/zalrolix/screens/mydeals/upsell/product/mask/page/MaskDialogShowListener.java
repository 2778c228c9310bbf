/*
 * Colors both the positive and negative buttons of an AlertDialog with the primary color once the
 * dialog appears; every type value does the same.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalrolix.fpie.R;

/**
 * Tints the dialog's positive and negative buttons when it is shown
 */
public final class MaskDialogShowListener implements DialogInterface.OnShowListener {

    public final int type;
    public final Fragment fragment;
    public final AlertDialog dialog;

    public MaskDialogShowListener(Fragment fragment, AlertDialog dialog, int type) {
        this.type = type;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        switch (type) {
            case 0:
                // The buttons are looked up here because an AlertDialog creates them only when it
                // is shown, and getResources needs the fragment to still be attached.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(fragment.getResources().getColor(R.color.colorPrimary));

                break;
            default:

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                break;
        }
    }
}
