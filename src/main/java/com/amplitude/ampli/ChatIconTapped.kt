/*
 * Builds a property-free analytics event whose type is assigned during construction.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [Chat] > [Icon] > [Tapped]
 */
class ChatIconTapped() : BaseEvent() {
    init {
        eventType = "Chat.Icon.Tapped"
    }
}
