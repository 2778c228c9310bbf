/*
 * Builds an analytics event carrying no properties, tagged with a fixed event type string.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [Calendars] > [PDP] > [18Month] > [Click]
 */
class CalendarsPdp18MonthClick() : BaseEvent() {
    init {
        eventType = "Calendars.PDP.18Month.Click"
    }
}
