/*
 * Builds a property-free analytics event whose type is assigned during construction.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [AddressList] > [ShipTo] > [Tap]
 */
class AddressListShipToTap() : BaseEvent() {
    init {
        eventType = "addressList.ShipTo.Tap"
    }
}
