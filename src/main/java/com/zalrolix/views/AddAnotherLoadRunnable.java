/*
 * Runs the dialog's load work in two stages. Instance 0 lays out the views, then posts a new
 * instance 1 to the content view, which notifies every registered loading callback. Posting defers
 * the callbacks to a later message on the view's thread, after layoutViews has returned.
 */
package com.zalrolix.views;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;

public final class AddAnotherLoadRunnable implements Runnable {
    // 0: 布局弹窗，其他: 通知加载回调
    public final int classId;
    public final AddAnotherDialog dialog;

    public AddAnotherLoadRunnable(AddAnotherDialog dialog, int classId) {
        this.classId = classId;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (this.classId != 0) {
            // Null entries in the list are skipped.
            for (AddAnotherDialog.LoadingCallBack callBack : this.dialog.loadingCallBacks) {
                if (callBack != null) {
                    callBack.onLoaded();
                }
            }
        } else {
            try {
                dialog.layoutViews();
                View view = dialog.contentLayout;
                // With no content view the loading callbacks are never notified.
                if (view != null) {
                    view.post(new AddAnotherLoadRunnable(dialog, 1));
                }

                // View events are reported only when trackingSent is true.
                if (dialog.trackingSent) {
                    McTrackingUtils.trackMcPoView();
                    McTrackingUtils.ampTrackMcMenuPODisplayed();
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }
}
