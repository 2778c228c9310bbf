/*
 * Implements SmartStreetData.SmartStreetListener, whose two callbacks carry either a corrected
 * address with its SmartStreetResult or an error string.
 */
package com.jallator.shippingaddress.view.fragment;

import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.SmartStreetResult;

class BaseAddressFragment$3 implements SmartStreetData.SmartStreetListener {
    @Override
    public final void onAddressCorrected(ShippingAddress correctedAddress, SmartStreetResult smartStreetResult) {
        throw null;
    }

    @Override
    public final void onAddressError(String error) {
        throw null;
    }
}
