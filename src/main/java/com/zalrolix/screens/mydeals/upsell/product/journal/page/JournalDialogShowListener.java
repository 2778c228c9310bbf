/*
 * Tints the buttons of an AlertDialog with the primary color once the dialog is shown. The action
 * code picks one of three fragment kinds and which buttons are colored. The work runs on show
 * because the dialog's buttons are looked up at that point.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalrolix.fpie.R;

public final class JournalDialogShowListener implements DialogInterface.OnShowListener {

    public final int action;
    public final Fragment fragment;
    public final AlertDialog dialog;

    public JournalDialogShowListener(
      Fragment fragment,
      AlertDialog dialog,
      int action) {

        this.action = action;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (action) {
            // Action 0 expects a JournalFragment and colors the positive and negative buttons; any
            // other fragment type makes the cast throw ClassCastException.
            case 0: {
                JournalFragment fragment = (JournalFragment) this.fragment;
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
            } break;
            // Action 1 expects a JournalTextEditFragment and colors only the positive button, so
            // the dialog needs a positive button but nothing else.
            case 1: {
                Fragment fragment = (JournalTextEditFragment) this.fragment;
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
            } break;
            // Any other code expects a JournalViewPagerFragment and colors all three buttons, so
            // the dialog must define positive, negative and neutral buttons, or getButton yields
            // null for the missing one.
            default: {
                Fragment fragment = (JournalViewPagerFragment) this.fragment;
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
            } break;
        }
    }
}
