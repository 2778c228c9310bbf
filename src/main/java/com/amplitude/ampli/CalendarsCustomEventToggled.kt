/*
 * Builds an analytics event carrying no properties, tagged with a fixed event type string.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [Calendars] > [CustomEvent] > [Toggled]
 */
class CalendarsCustomEventToggled() : BaseEvent() {
    init {
        eventType = "Calendars.CustomEvent.Toggled"
    }
}
