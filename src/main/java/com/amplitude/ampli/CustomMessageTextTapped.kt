/*
 * Builds an analytics event carrying no properties, tagged with a fixed event type string.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [CustomMessage] > [Text] > [Tapped]
 */
class CustomMessageTextTapped() : BaseEvent() {
    init {
        eventType = "CustomMessage.Text.Tapped"
    }
}
