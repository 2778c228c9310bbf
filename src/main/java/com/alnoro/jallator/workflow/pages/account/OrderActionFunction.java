/*
 * Runs one of two order actions on the activity given at construction, chosen by mode, and returns
 * Unit as a Kotlin no-argument callback. Mode 0 treats the activity as the order detail screen,
 * records a send-copy click and calls order action 4 with false. Any other mode treats it as the
 * order summary screen and closes its pending dialog.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.app.Dialog;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.workflow.pages.sendcopy.SendCopyHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OrderActionFunction implements Function0<Unit> {
    public final int mode;
    public final FBYActivity activity;

    public OrderActionFunction(FBYActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        int mode = this.mode;
        FBYActivity activity = this.activity;
        switch (mode) {
            case 0:
                // The activity must match the mode: this cast, and the summary cast below, throw
                // ClassCastException for any other activity type.
                MyOrderDetailActivity myOrderDetailActivity = (MyOrderDetailActivity) activity;
                myOrderDetailActivity.getClass();
                SendCopyHelper.track("order_list_send_copy_click");
                myOrderDetailActivity.handleOrderAction(4, false);
                break;
            default:
                OrderSummaryActivity orderSummaryActivity = (OrderSummaryActivity) activity;
                int defaultIndex = OrderSummaryActivity.defaultIndex;
                orderSummaryActivity.getClass();
                try {
                    // Nothing happens while the activity is finishing. Any exception from the
                    // dismissal is logged instead of being thrown.
                    if (!orderSummaryActivity.isFinishing()) {
                        Dialog dialog = orderSummaryActivity.pendingDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    MyLog.error(e.toString());
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
