/*
 * Builds an analytics event carrying no properties, tagged with a fixed event type string.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [CustomMessage] > [Font] > [Tapped]
 */
class CustomMessageFontTapped() : BaseEvent() {
    init {
        eventType = "CustomMessage.Font.Tapped"
    }
}
