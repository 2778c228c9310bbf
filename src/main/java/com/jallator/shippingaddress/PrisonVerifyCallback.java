/*
 * Actions that ShippingAddressStatusHelper runs for the start-over and new-address choices.
 */
package com.jallator.shippingaddress;

public interface PrisonVerifyCallback {
    void onStartOver();

    void onNewAddress();
}
