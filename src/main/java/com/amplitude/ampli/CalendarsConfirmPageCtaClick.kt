/*
 * Builds an analytics event carrying no properties, tagged with a fixed dotted event type string.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [Calendars] > [ConfirmPage] > [CTA] > [Click]
 */
class CalendarsConfirmPageCtaClick() : BaseEvent() {
    init {
        eventType = "Calendars.ConfirmPage.CTA.Click"
    }
}
