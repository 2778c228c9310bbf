/*
 * Builds an analytics event carrying no properties, tagged with a fixed dotted event type string
 * here.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [Calendars] > [CustomEvent] > [DialogAdd] > [Tapped]
 */
class CalendarsCustomEventDialogAddTapped() : BaseEvent() {
    init {
        eventType = "Calendars.CustomEvent.DialogAdd.Tapped"
    }
}
