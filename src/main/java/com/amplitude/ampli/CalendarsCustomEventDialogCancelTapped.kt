/*
 * Builds an analytics event carrying no properties, tagged with a fixed dotted event type string
 * here.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [Calendars] > [CustomEvent] > [DialogCancel] > [Tapped]
 */
class CalendarsCustomEventDialogCancelTapped() : BaseEvent() {
    init {
        eventType = "Calendars.CustomEvent.DialogCancel.Tapped"
    }
}
