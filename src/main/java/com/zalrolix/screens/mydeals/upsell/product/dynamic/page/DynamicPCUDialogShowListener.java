package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;

/**
 * DynamicPCUDialogShowListener is an OnShowListener with two modes for DynamicFragment dialogs.
 * Both modes use the current cell's hex color when the PCU uses a custom color, colorPrimary otherwise.
 *
 * Mode 0: colors the positive and negative buttons and gives the positive button a 5dp start margin.
 *   The fallback color is read with upsellActivity.getColor(R.color.colorPrimary).
 *
 * Any other mode: colors the positive button only.
 *   The fallback color is read with getResources().getColor(R.color.colorPrimary).
 */
public final class DynamicPCUDialogShowListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final DynamicFragment fragment;
    public final DynamicPCUManager.DynamicPCU pcu;
    public final AlertDialog dialog;

    public DynamicPCUDialogShowListener(DynamicFragment fragment, DynamicPCUManager.DynamicPCU pcu, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.pcu = pcu;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dlg) {
        switch (mode) {
            // AlertDialog buttons exist only once the dialog is shown, which is why the coloring
            // happens in onShow.
            case 0: {
                // A missing button, or params that are not LinearLayout params, is logged here
                // instead of escaping onShow.
                try {
                    int upsellColor = fragment.upsellActivity.getColor(R.color.colorPrimary);
                    // The custom color needs both the PCU flag and a non-empty hex on the current
                    // cell; otherwise colorPrimary stays.
                    if (pcu != null && pcu.useCustomColor && !TextUtils.isEmpty(fragment.currentCell.ctaParams.color)) {
                        upsellColor = ColorUtil.colorWithHexString(fragment.currentCell.ctaParams.color);
                    }
                    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    // Holding the negative button as a TextView is enough for setTextColor.
                    TextView negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    positiveButton.setTextColor(upsellColor);
                    negativeButton.setTextColor(upsellColor);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                    lp.setMarginStart(DeviceUtil.dp2px(5.0f));
                    // Setting the edited params back makes the button lay out again with the new
                    // margin.
                    positiveButton.setLayoutParams(lp);
                } catch (Exception ex) {
                    LoggerUtil.logException("exception:", ex);
                }
                break;
            }
            default: {
                // Unlike mode 0, nothing here is caught, so a missing button or cell throws out of
                // onShow.
                int positiveColor;
                if (pcu != null && pcu.useCustomColor && !TextUtils.isEmpty(fragment.currentCell.ctaParams.color)) {
                    positiveColor = ColorUtil.colorWithHexString(fragment.currentCell.ctaParams.color);
                } else {
                    // The fallback goes through the fragment's resources, while mode 0 reads it
                    // through the upsell activity.
                    positiveColor = fragment.getResources().getColor(R.color.colorPrimary);
                }
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor);
                break;
            }
        }
    }
}
