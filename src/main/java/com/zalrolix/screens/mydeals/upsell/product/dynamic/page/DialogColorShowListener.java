/*
 * Sets the held AlertDialog's positive button to the colorPrimary resource each time that dialog
 * is shown, and uses the fragment only to reach its resources.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpie.R;

/**
 * Shared OnShowListener that applies the brand primary color to the positive button on dialog show.
 */
public final class DialogColorShowListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final DynamicFragment fragment;
    public final AlertDialog dialog;

    public DialogColorShowListener(DynamicFragment fragment, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dlg) {
        // AlertDialog creates its buttons when it is shown, so getButton is read here rather than
        // when the dialog is built.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
    }
}
