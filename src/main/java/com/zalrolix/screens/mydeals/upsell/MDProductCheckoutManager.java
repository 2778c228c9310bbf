/*
 * Holds only two enums: the kinds of checkout flow, and the payment methods, whose first constant
 * is UNKNOWN.
 */
package com.zalrolix.screens.mydeals.upsell;

public class MDProductCheckoutManager {
    public enum MD_CHECKOUT {
        PRECHECK,
        NORMAL,
        UPSELL,
        UPSELL_ASK_PRICE,
        HOLIDAY_CARD,
        UPDATE_CART,
        SELF_INK_STAMP;

        MD_CHECKOUT() {
        }
    }

    public enum MD_PAYMENTMETHOD {
        UNKNOWN,
        CREDIT_CARD,
        PAYPAL,
        ELV,
        CAB,
        ThreeDSecure,
        KLARNA,
        GOOGLE_WALLET,
        ANDROID_PAY,
        GOOGLE_PAY,
        SOFORT,
        SEPA,
        IDEAL,
        SAMSUNG_PAY,
        BANCONTACT,
        P24;

        MD_PAYMENTMETHOD() {
        }
    }
}
