/*
 * Builds an analytics event carrying no properties, tagged with a fixed dotted event type string.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [CustomMessage] > [Realscript] > [Tapped]
 */
class CustomMessageRealscriptTapped() : BaseEvent() {
    init {
        eventType = "CustomMessage.Realscript.Tapped"
    }
}
