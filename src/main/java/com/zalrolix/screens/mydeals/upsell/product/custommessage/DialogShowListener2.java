/*
 * Colours a dialog's buttons with the app's primary colour once it is shown; AlertDialog buttons
 * are only available from getButton after the dialog is shown. Modes 0, 3 and 5, and any value
 * outside 0 to 5, colour both the positive and the negative button. Modes 1, 2 and 4 colour only
 * the positive one.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpie.R;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {

    /**
     * Picks which buttons are coloured. The shown callers pass 2 for a dialog with one OK button
     * and 5 for a dialog with both buttons.
     */
    public final int actionMode;
    public final EditMessageFragment fragment;
    /**
     * In the shown callers this is the dialog the listener is set on, so the dialogInterface
     * argument is not needed.
     */
    public final AlertDialog dialog;

    public DialogShowListener2(EditMessageFragment fragment, AlertDialog dialog, int i) {
        this.actionMode = i;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int mode = this.actionMode;
        EditMessageFragment f = this.fragment;

        switch(mode) {
            case 0:
                AlertDialog dialog2 = this.dialog;
                // Both buttons must have been set on the dialog; for a button that is missing,
                // getButton returns null.
                dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(f.getResources().getColor(R.color.colorPrimary));
                dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(f.getResources().getColor(R.color.colorPrimary));
                return;
            case 1:
                // Only the positive button is touched, so this mode also fits dialogs that have a
                // single button.
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(f.getResources().getColor(R.color.colorPrimary));
                return;
            case 2:
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(f.getResources().getColor(R.color.colorPrimary));
                return;
            case 3:
                AlertDialog dialog3 = this.dialog;
                dialog3.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(f.getResources().getColor(R.color.colorPrimary));
                dialog3.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(f.getResources().getColor(R.color.colorPrimary));
                return;
            case 4:
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(f.getResources().getColor(R.color.colorPrimary));
                return;
            case 5:
                AlertDialog dialog4 = this.dialog;
                dialog4.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(f.getResources().getColor(R.color.colorPrimary));
                dialog4.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(f.getResources().getColor(R.color.colorPrimary));
                return;
            default:
                AlertDialog dialog1 = this.dialog;
                dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(f.getResources().getColor(R.color.colorPrimary));
                dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(f.getResources().getColor(R.color.colorPrimary));
        }
    }
}
