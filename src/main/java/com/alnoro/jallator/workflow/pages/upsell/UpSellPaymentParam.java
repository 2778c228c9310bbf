package com.alnoro.jallator.workflow.pages.upsell;

import com.zalrolix.pay.PaymentMethod;

import java.io.Serializable;

/**
 * Serializable, so it can be passed in an Intent or Bundle extra.
 */
public class UpSellPaymentParam implements Serializable {
    public boolean enabled;
    /** Set when the upsell starts after a post-PCU payment. */
    public boolean fromPostPcu;

    public UpSellPaymentParam() {
        PaymentMethod paymentMethod = PaymentMethod.CREDIT_CARD;
        enabled = false;
    }

    public UpSellPaymentParam(int value) {
    }
}
