/*
 * Callback that waits for the local payment flow to report a payment id and then starts
 * pre-checkout through the checkout factory chosen by the activity's checkout type. It passes the
 * activity, its upsell type and original order id, the received id, and the payment method
 * captured at construction.
 */
package com.alnoro.jallator.workflow.pages.payment;

import com.alnoro.jallator.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintreepayments.localpayment.PaymentIdCallBack;

public final class PaymentIdHandler implements PaymentIdCallBack {


    public final PaymentActivity activity;

    public final PaymentMethod paymentMethod;

    public PaymentIdHandler(PaymentActivity paymentMethodActivity, PaymentMethod paymentMethod) {
        super();
        this.activity = paymentMethodActivity;
        this.paymentMethod = paymentMethod;
    }

    @Override
    public void onPaymentIdReceived(String paymentId) {
        BasePaymentActivity paymentActivity = activity;
        ProductCheckoutManager.getCheckoutFactory(paymentActivity.checkoutType)
                .preCheckoutIdeal(activity, activity.upsellType, paymentId, paymentMethod, activity.originalOrderId);
    }
}
