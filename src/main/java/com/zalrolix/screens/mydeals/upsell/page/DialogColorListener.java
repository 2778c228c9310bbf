/*
 * Once an AlertDialog appears, recolors its buttons with the app's primary color, read from the
 * owning activity's resources. The type code chosen at construction decides which buttons change.
 * Codes 0 and 1 recolor the positive, negative and neutral buttons; any other code recolors only
 * positive and negative. The work runs from an OnShowListener because a dialog's buttons can be
 * looked up only after the dialog has been created and shown.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalrolix.fpie.R;

public final class DialogColorListener implements DialogInterface.OnShowListener {
    /**
     * Chooses the branch in onShow and stays fixed for the listener's lifetime.
     */
    public final int type;
    public final MDUUCDActivity activity;
    public final AlertDialog dialog;

    public DialogColorListener(AlertDialog alertDialog, MDUUCDActivity mDUUCDActivity, int i) {
        this.type = i;
        dialog = alertDialog;
        activity = mDUUCDActivity;
    }

    @Override
    public final void onShow(DialogInterface dialog2) {
        switch (this.type) {
            case 0:
                MDUUCDActivity.Companion companion = MDUUCDActivity.Companion;
                AlertDialog alertDialog = this.dialog;
                MDUUCDActivity activity = this.activity;
                // The same primary color is read again for each button through the older getColor
                // overload, which takes no theme.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                return;
            case 1:
                MDUUCDActivity.Companion companion2 = MDUUCDActivity.Companion;
                AlertDialog alertDialog2 = this.dialog;
                MDUUCDActivity activity2 = this.activity;
                alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity2.getResources().getColor(R.color.colorPrimary));
                alertDialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity2.getResources().getColor(R.color.colorPrimary));
                alertDialog2.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(activity2.getResources().getColor(R.color.colorPrimary));
                return;
            default:
                MDUUCDActivity.Companion companion3 = MDUUCDActivity.Companion;
                AlertDialog alertDialog3 = this.dialog;
                MDUUCDActivity activity3 = this.activity;
                // The default branch leaves the neutral button in its theme color.
                alertDialog3.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity3.getResources().getColor(R.color.colorPrimary));
                alertDialog3.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity3.getResources().getColor(R.color.colorPrimary));
                return;
        }
    }
}
