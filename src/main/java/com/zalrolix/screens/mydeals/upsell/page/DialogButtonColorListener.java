/*
 * Recolours an AlertDialog's buttons with the app's primary colour once the dialog appears, using
 * the upsell template activity's resources. The mode picks whether the neutral button is
 * recoloured as well.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpie.R;

public final class DialogButtonColorListener implements DialogInterface.OnShowListener {
    // 0：只修改两个按钮；其他：同时修改中间按钮
    public final int mode;
    public final MDUpsellTemplateActivity activity;
    public final AlertDialog dialog;

    public DialogButtonColorListener(MDUpsellTemplateActivity activity, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The colouring is done in the show callback because AlertDialog.getButton returns null until
     * the dialog has been shown, so setting colours any earlier would fail.
     */
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int DEFAULT_INDEX = MDUpsellTemplateActivity.DEFAULT_INDEX;
        // 修改按钮颜色
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        if (mode != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }
    }
}
