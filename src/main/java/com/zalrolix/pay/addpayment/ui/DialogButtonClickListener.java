/*
 * Dispatches the dialog activity's button clicks by action code: 0 cancels, 1 starts card scanning
 * and any other value submits the payment.
 */
package com.zalrolix.pay.addpayment.ui;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public final class DialogButtonClickListener implements View.OnClickListener {

    public final int action;
    public final AddPaymentDialogActivity activity;

    public DialogButtonClickListener(final AddPaymentDialogActivity addPaymentDialogActivity, final int action) {
        this.action = action;
        this.activity = addPaymentDialogActivity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                // The keyboard is hidden while the activity's window still exists, so it is not
                // left open after finish.
                DeviceUtil.hideSoftKeyboard(this.activity);
                this.activity.finish();
                return;
            case 1:
                this.activity.onCardIOScanPress(view);
                return;
            default:
                this.activity.submitPayment();
        }
    }
}
