/*
 * Sets the positive button of the given AlertDialog to the primary color when the dialog appears.
 * The color is read from the application instance rather than from a fragment, so no attached
 * fragment is needed.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.PurpleRainApp;
import com.zalrolix.fpie.R;

public class PrimaryColorDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public PrimaryColorDialogShowListener(AlertDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onShow(DialogInterface dialogInterface) {
        boolean defaultValue = ChangePasswordFragment.changingUserInfo;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(PurpleRainApp.getLastInstance().getColor(R.color.colorPrimary));
    }
}
