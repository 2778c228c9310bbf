/*
 * Handles the buttons of an exit dialog on the full-screen image screen. Type 0 first records a
 * click against the current holiday card. It then picks an exit route from where the screen was
 * opened and whether upsell products remain: finish, finish and report "no thanks", open the deals
 * list, or go back through MyDealStatusManager. Any other type posts StartupRunnable type 2 after
 * 300 ms, which shows a loading dialog and refreshes the card templates.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;
import android.os.Handler;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

public final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final MDFullScreenImageActivity activity;

    public ExitDialogClickListener(MDFullScreenImageActivity mDFullScreenImageActivity, int i) {
        this.type = i;
        activity = mDFullScreenImageActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.type) {
            case 0:
                MDFullScreenImageActivity activity = this.activity;
                MDCardCacheManager.getInstance().setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 1);
                // From the left drawer the screen always finishes, and "no thanks" is reported
                // only when it was not opened from My Deals.
                if (activity.comeFrom == COME_FROM.LEFT_DRAWER) {
                    activity.finish();
                    if (!activity.fromMyDeals) {
                        MyDealStatusManager.myDealsNoThanks(activity);
                        return;
                    }
                    return;
                } else if (activity.fromMyDeals) {
                    MDUpsellManager.getInstance().upsellEnabled = false;
                    if (MDUpsellManager.getInstance().hasProducts()) {
                        activity.finish();
                        return;
                    }
                    activity.finish();
                    MyDealStatusManager.myDealsNoThanks(activity);
                    return;
                } else if (MDUpsellManager.getInstance().hasProducts()) {
                    activity.openMyDealsList();
                    return;
                } else {
                    try {
                        MyDealStatusManager.myDealsBack(activity, MyDealStatusManager.GoBackUpSellType.PCU, null);
                        return;
                    } catch (Exception e) {
                        LoggerUtil.logException("Exception", e);
                        return;
                    }
                }
            default:
                StartupRunnable startupRunnable = new StartupRunnable(this.activity, 2);
                // new Handler() binds to the calling thread's looper, which for a dialog click is
                // the UI thread, so the runnable runs there.
                new Handler().postDelayed(startupRunnable, 300);
                return;
        }
    }
}
