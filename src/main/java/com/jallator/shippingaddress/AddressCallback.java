/*
 * Receives the result of an address flow for one calling screen, and optionally supplies a
 * verification callback.
 */
package com.jallator.shippingaddress;

import com.jallator.shippingaddress.entity.ShippingAddress;

public interface AddressCallback {
    PrisonVerifyCallback getPrisonVerifyCallback();

    /**
     * If null means selection cancelled
     */
    void onAddressGot(ShippingAddress address);

    /**
     * Address cancelled
     */
    void onAddressSelectCancelled(ShippingAddress address);
}
