/*
 * Builds a property-free analytics event whose type is assigned during construction.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [Chat] > [Close] > [Tapped]
 */
class ChatCloseTapped() : BaseEvent() {
    init {
        eventType = "Chat.Close.Tapped"
    }
}
