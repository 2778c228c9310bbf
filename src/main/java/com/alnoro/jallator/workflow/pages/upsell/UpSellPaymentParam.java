package com.alnoro.jallator.workflow.pages.upsell;

import com.zalrolix.pay.PaymentMethod;

import java.io.Serializable;

/**
 * Serializable, so it can be passed in an Intent or Bundle extra.
 */
public class UpSellPaymentParam implements Serializable {
    public boolean enabled;

    public UpSellPaymentParam() {
        PaymentMethod paymentMethod = PaymentMethod.CREDIT_CARD;
        enabled = false;
    }

    public UpSellPaymentParam(int value) {
    }
}
