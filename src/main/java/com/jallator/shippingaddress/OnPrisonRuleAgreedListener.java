/*
 * Single-method listener that ShippingAddressStatusHelper stores and hands back.
 */
package com.jallator.shippingaddress;

public interface OnPrisonRuleAgreedListener {
    void onPrisonRuleAgreed();
}
