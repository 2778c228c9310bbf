/*
 * Dialog button handler that closes the dialog and then empties the payment activity's zip input
 * field.
 */
package com.alnoro.jallator.workflow.pages.payment;

import android.content.DialogInterface;

public final class ClearInputOnClickListener implements DialogInterface.OnClickListener {

    public final PaymentActivity activity;

    public ClearInputOnClickListener(PaymentActivity paymentActivity) {
        super();
        this.activity = paymentActivity;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Only the text is cleared; the zip container's visibility is left unchanged.
        activity.getZipEdit().getEditText().setText("");
    }
}
