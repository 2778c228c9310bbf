package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "HomeScreen.PB.TabCTA.Clicked"
 *
 * This event is fired when click on Pb CTA
 */
class HomeScreenPbTabCtaClicked : BaseEvent {
    constructor() {
        // This string is the recorded event name; keep it unchanged.
        eventType = "HomeScreen.PB.TabCTA.Clicked"
    }
}
