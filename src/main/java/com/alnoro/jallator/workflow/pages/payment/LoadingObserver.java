/*
 * LiveData observer that shows the payment activity's zip container for each true value and hides
 * it for each false value.
 */
package com.alnoro.jallator.workflow.pages.payment;

import android.view.View;

import androidx.lifecycle.Observer;

public final class LoadingObserver implements Observer {

    public final PaymentActivity activity;

    public LoadingObserver(PaymentActivity paymentActivity) {
        super();
        this.activity = paymentActivity;
    }

    @Override
    public void onChanged(Object o) {
        Boolean it = (Boolean) o;
        if (it) {
            activity.getZipContainer().setVisibility(View.VISIBLE);
        } else {
            // Clears the zip text before hiding the field, so no stale value stays in an input the
            // user cannot see.
            activity.getZipEdit().getEditText().setText("");
            activity.getZipContainer().setVisibility(View.GONE);
        }
    }
}
