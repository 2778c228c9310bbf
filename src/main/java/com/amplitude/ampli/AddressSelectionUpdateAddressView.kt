/*
 * Builds an analytics event carrying no properties, tagged with a fixed dotted event type string.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [AddressSelection] > [UpdateAddress] > [View]
 */
class AddressSelectionUpdateAddressView() : BaseEvent() {
    init {
        eventType = "AddressSelection.UpdateAddress.View"
    }
}
