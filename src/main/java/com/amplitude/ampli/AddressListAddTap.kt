/*
 * Builds a property-free analytics event whose type is assigned during construction.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [AddressList] > [Add] > [Tap]
 */
class AddressListAddTap() : BaseEvent() {
    init {
        eventType = "addressList.Add.Tap"
    }
}
