/*
 * Builds an analytics event carrying no properties, tagged with a fixed dotted event type string.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [Calendars] > [AddCustomEvent] > [Tapped]
 */
class CalendarsAddCustomEventTapped() : BaseEvent() {
    init {
        eventType = "Calendars.AddCustomEvent.Tapped"
    }
}
