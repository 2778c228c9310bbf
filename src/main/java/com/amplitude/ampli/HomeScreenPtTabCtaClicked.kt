package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "HomeScreen.PT.TabCTA.Clicked"
 *
 * This event is fired when click on Pt CTA
 */
class HomeScreenPtTabCtaClicked : BaseEvent {
    constructor() {
        // This string is the recorded event name; keep it unchanged.
        eventType = "HomeScreen.PT.TabCTA.Clicked"
    }
}
