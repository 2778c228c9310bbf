/*
 * Tints an AlertDialog's positive and negative buttons and its title with the activity's
 * colorPrimary when the dialog is shown. It is registered as the dialog's show listener because by
 * onShow the dialog has built its views, so getButton and findViewById can find them.
 */
package com.zalrolix.views;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.zalrolix.fpie.R;

public final class AlertButtonColorListener implements DialogInterface.OnShowListener {
    public final FragmentActivity activity;
    public final AlertDialog alertDialog;

    public AlertButtonColorListener(AlertDialog alertDialog, FragmentActivity activity) {
        this.activity = activity;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The color is read from the activity on every show, not once at construction.
        int color = this.activity.getColor(R.color.colorPrimary);
        AlertDialog alertDialog = this.alertDialog;
        // A button that is absent keeps its default color.
        TextView positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(color);
        }
        TextView negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(color);
        }
        // The title is looked up by the id alertTitle in this app's resources. A layout without
        // that view leaves the title color as it was.
        TextView textView = (TextView) alertDialog.findViewById(com.zalrolix.fpie.R.id.alertTitle);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }
}
