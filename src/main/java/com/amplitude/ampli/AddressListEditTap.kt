/*
 * Builds a property-free analytics event whose type is assigned during construction.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [AddressList] > [Edit] > [Tap]
 */
class AddressListEditTap() : BaseEvent() {
    init {
        eventType = "addressList.Edit.Tap"
    }
}
