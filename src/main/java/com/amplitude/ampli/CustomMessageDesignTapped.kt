/*
 * Builds an analytics event carrying no properties, tagged with a fixed event type string.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [CustomMessage] > [Design] > [Tapped]
 */
class CustomMessageDesignTapped() : BaseEvent() {
    init {
        eventType = "CustomMessage.Design.Tapped"
    }
}
