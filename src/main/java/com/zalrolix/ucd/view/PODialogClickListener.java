package com.zalrolix.ucd.view;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.ucd.fragment.CalendarUpgradeDialogActions;

/**
 * Routes the dialog's three buttons. Type 0 is OK, type 1 is No Thanks, and any other value is
 * Close. Each button runs its own cached action.
 */
public final class PODialogClickListener implements View.OnClickListener {
    public final int type;
    public final UCDPODialog dialog;

    public PODialogClickListener(UCDPODialog uCDPODialog, int i) {
        this.type = i;
        this.dialog = uCDPODialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        UCDPODialog dialog = this.dialog;
        switch (i) {
            case 0: {
                int defaultIndex = UCDPODialog.DEFAULT_INDEX;
                Log.d("UCDPODialog", "onOKClick");
                CalendarUpgradeDialogActions calendarUpgradeDialogActions = dialog.cachedTemplate1;
                // A null action is skipped quietly. The click is still logged, and this handler
                // never dismisses the dialog.
                if (calendarUpgradeDialogActions != null) {
                    calendarUpgradeDialogActions.invoke();
                    return;
                }
                return;
            }
            case 1: {
                int defaultIndex = UCDPODialog.DEFAULT_INDEX;
                Log.d("UCDPODialog", "onNoThanksClick");
                CalendarUpgradeDialogActions calendarUpgradeDialogActions2 = dialog.cachedTemplate2;
                if (calendarUpgradeDialogActions2 != null) {
                    calendarUpgradeDialogActions2.invoke();
                    return;
                }
                return;
            }
            default: {
                int defaultIndex = UCDPODialog.DEFAULT_INDEX;
                Log.d("UCDPODialog", "onCloseClick");
                CalendarUpgradeDialogActions calendarUpgradeDialogActions3 = dialog.cachedTemplate3;
                if (calendarUpgradeDialogActions3 != null) {
                    calendarUpgradeDialogActions3.invoke();
                    return;
                }
                return;
            }
        }
    }
}
