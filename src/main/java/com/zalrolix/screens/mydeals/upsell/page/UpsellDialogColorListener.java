/*
 * Recolors the buttons of an AndroidX AlertDialog with the app's primary color once it is shown,
 * reading the color from the owning upsell activity's resources. Type 0 recolors only the positive
 * and negative buttons; any other type also recolors the neutral one. The work runs from an
 * OnShowListener because the dialog's buttons can be looked up only after the dialog has been
 * shown.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpie.R;

public final class UpsellDialogColorListener implements DialogInterface.OnShowListener {
    public final int type;
    public final MDUpsellActivity activity;
    public final AlertDialog dialog;

    public UpsellDialogColorListener(MDUpsellActivity mDUpsellActivity, AlertDialog alertDialog, int i) {
        this.type = i;
        activity = mDUpsellActivity;
        dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface shownDialog) {
        switch (this.type) {
            case 0:
                int i = MDUpsellActivity.DEFAULT_INDEX;
                MDUpsellActivity activity = this.activity;
                AlertDialog alertDialog = this.dialog;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                return;
            default:
                int i2 = MDUpsellActivity.DEFAULT_INDEX;
                MDUpsellActivity activity2 = this.activity;
                AlertDialog alertDialog2 = this.dialog;
                alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity2.getResources().getColor(R.color.colorPrimary));
                alertDialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity2.getResources().getColor(R.color.colorPrimary));
                // Only the default branch changes the neutral button.
                alertDialog2.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(activity2.getResources().getColor(R.color.colorPrimary));
                return;
        }
    }
}
