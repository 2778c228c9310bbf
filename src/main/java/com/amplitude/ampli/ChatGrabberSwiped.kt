/*
 * Builds a property-free analytics event whose type is assigned during construction.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [Chat] > [Grabber] > [Swiped]
 */
class ChatGrabberSwiped() : BaseEvent() {
    init {
        eventType = "Chat.Grabber.Swiped"
    }
}
