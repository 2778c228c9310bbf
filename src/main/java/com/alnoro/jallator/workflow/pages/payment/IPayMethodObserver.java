/*
 * Receiver of payment flow events: method selection, progress updates with loading flags, result
 * summary, error and cancellation.
 */
package com.alnoro.jallator.workflow.pages.payment;

import com.zalrolix.pay.PaymentMethod;

import org.json.JSONObject;

public interface IPayMethodObserver {
    void onPaymentError();

    void onPaymentMethodSelected(PaymentMethod paymentMethod);

    void onPaymentResult(JSONObject summary, PaymentMethod paymentMethod);

    void onPaymentUpdate(JSONObject json, boolean enableGlobalLoading, boolean enableLoading);

    void onPaymentCancel();

    /**
     * Reset is optional, so implementers may ignore it.
     */
    default void onPayMethodReset() {

    }
}
