/*
 * A deferred task for the full-screen image screen, whose type code picks the job. Code 0 hides
 * the status bar, and codes 1 and any code not 0 or 2 show the PCA window. Code 2 shows a loading
 * dialog the user cannot cancel, and asks the holiday card template manager to update from the
 * server if it is not ready. ExitDialogClickListener posts code 2 after a 300 ms delay.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.app.ProgressDialog;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.docking.PCAWindow;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

public final class StartupRunnable implements Runnable {
    public final int type;
    public final MDFullScreenImageActivity activity;

    public StartupRunnable(MDFullScreenImageActivity mDFullScreenImageActivity, int i) {
        this.type = i;
        activity = mDFullScreenImageActivity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                DeviceUtil.hideStatusBar(this.activity);
                return;
            case 1:
                PCAWindow.showWindow(this.activity);
                return;
            case 2:
                MDFullScreenImageActivity activity = this.activity;
                String title = FPLocalize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER);
                String message = FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG);
                try {
                    // The dialog is created once and kept on the activity. Later runs reuse it and
                    // do not show it again while it is visible.
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = new ProgressDialog(activity);
                    }
                    if (!activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.setTitle(title);
                        activity.loadingDialog.setMessage(message);
                        activity.loadingDialog.setCancelable(false);
                        activity.loadingDialog.show();
                    }
                } catch (Throwable th) {
                }
                if (!MDHolidayCardTemplateManager.isReady()) {
                    MDHolidayCardTemplateManager.getInstance().updateFromServer();
                    return;
                }
                return;
            default:
                PCAWindow.showWindow(this.activity);
                return;
        }
    }
}
