package com.zalrolix.pay;

/**
 * The ways an order can be paid. nonceOption is the code sent with a nonce to the checkout
 * ("nonceOption"); paymentType is the local payment type (Braintree's name for it, also sent as
 * "payment_type"), empty for the methods that are no local payment.
 */
public enum PaymentMethod {
    CREDIT_CARD("CC", ""),
    GOOGLE_PAY("GPAY", ""),
    PAYPAL("OTCH", ""),
    VENMO("VNMO", ""),
    SEPA_BRAIN_TREE("SEPA", ""),
    TRUSTLY("TRUSTLY", "trustly"),
    IDEAL("IDEAL", "ideal"),
    BANCONTACT("BANCONTACT", "bancontact"),
    GIRO("GIROPAY", "giropay"),
    P24("P24", "p24"),
    SOFORT_BRAIN_TREE("SOFORT", "sofort"),
    MyBank("MYBANK", "mybank"),
    BLIK("BLIK", "blik");

    public final String nonceOption;
    public final String paymentType;
    /** Set for PayPal when the user chose to pay later. */
    public boolean payLater = false;

    PaymentMethod(String nonceOption, String paymentType) {
        this.nonceOption = nonceOption;
        this.paymentType = paymentType;
    }

    public boolean isPayLater() {
        return payLater;
    }
}
