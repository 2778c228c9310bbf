/*
 * Builds an analytics event carrying no properties, tagged with a fixed dotted event type string.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [CustomMessage] > [AddtoOrder] > [Tapped]
 */
class CustomMessageAddtoOrderTapped() : BaseEvent() {
    init {
        eventType = "CustomMessage.AddtoOrder.Tapped"
    }
}
