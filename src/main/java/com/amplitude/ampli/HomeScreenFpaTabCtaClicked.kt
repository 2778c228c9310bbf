package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "HomeScreen.FPA.TabCTA.Clicked"
 *
 * This event is fired when click on Send from Prison Account Button
 */
class HomeScreenFpaTabCtaClicked : BaseEvent {
    constructor() {
        // This string is the recorded event name; keep it unchanged.
        eventType = "HomeScreen.FPA.TabCTA.Clicked"
    }
}
