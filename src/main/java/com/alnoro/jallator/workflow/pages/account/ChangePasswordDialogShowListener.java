/*
 * Recolors the positive button of an AlertDialog to the primary color once the dialog is shown,
 * taking the color from the fragment's resources. getButton only returns a button after the dialog
 * has been created, which is why this work runs as an OnShowListener and not while the dialog is
 * being built.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalrolix.fpie.R;

public final class ChangePasswordDialogShowListener implements DialogInterface.OnShowListener {
    public final int actionType;
    public final AlertDialog dialog;
    public final ChangePasswordFragment fragment;
    public ChangePasswordDialogShowListener(AlertDialog dialog, ChangePasswordFragment changePasswordFragment, int actionType) {
        this.actionType = actionType;
        this.dialog = dialog;
        this.fragment = changePasswordFragment;
    }
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int actionTypeValue = actionType;
        AlertDialog alertDialog = dialog;
        Fragment fragment = this.fragment;
        // Every actionType value, including values outside 0 to 2, sets the same color on the
        // positive button (-1 is DialogInterface.BUTTON_POSITIVE).
        switch (actionTypeValue) {
            case 0:
                boolean defaultValue = ChangePasswordFragment.changingUserInfo;
                // Fragment.getResources() throws IllegalStateException if the fragment is not
                // attached, so the dialog must be shown while the fragment is still added.
                alertDialog.getButton(-1).setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                break;
            case 1:
                defaultValue = ChangePasswordFragment.changingUserInfo;
                alertDialog.getButton(-1).setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                break;
            case 2:
                defaultValue = ChangePasswordFragment.changingUserInfo;
                alertDialog.getButton(-1).setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                break;
            default:
                defaultValue = ChangePasswordFragment.changingUserInfo;
                alertDialog.getButton(-1).setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                break;
        }
    }
}
