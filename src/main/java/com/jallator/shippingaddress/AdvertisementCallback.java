/*
 * Handlers for taps on the address advertisement, routed by ShippingAddressStatusHelper.
 */
package com.jallator.shippingaddress;

import android.app.Activity;

import com.jallator.shippingaddress.entity.ShippingAddress;

public interface AdvertisementCallback {
    void onAdvertisementButtonClicked(Activity activity, ShippingAddress inputAddress);

    void onAdvertisementBannerClicked();
}
