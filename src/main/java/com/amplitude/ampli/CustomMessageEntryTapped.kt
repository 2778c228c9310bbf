/*
 * Builds an analytics event carrying no properties, tagged with a fixed event type string.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [CustomMessage] > [Entry] > [Tapped]
 */
class CustomMessageEntryTapped() : BaseEvent() {
    init {
        eventType = "CustomMessage.Entry.Tapped"
    }
}
