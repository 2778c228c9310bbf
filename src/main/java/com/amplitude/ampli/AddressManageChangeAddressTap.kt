/*
 * Builds an analytics event carrying no properties, tagged with a fixed dotted event type string.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [AddressManage] > [ChangeAddress] > [Tap]
 */
class AddressManageChangeAddressTap() : BaseEvent() {
    init {
        eventType = "addressManage.ChangeAddress.Tap"
    }
}
