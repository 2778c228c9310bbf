/*
 * Builds a property-free analytics event whose type is assigned during construction.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [Chat] > [Icon] > [Swiped]
 */
class ChatIconSwiped() : BaseEvent() {
    init {
        eventType = "Chat.Icon.Swiped"
    }
}
