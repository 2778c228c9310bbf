/*
 * Builds an analytics event carrying no properties, tagged with a fixed event type.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [AddressManage] > [ShipTo] > [Tap]
 */
class AddressManageShipToTap() : BaseEvent() {
    init {
        eventType = "addressManage.ShipTo.Tap"
    }
}
