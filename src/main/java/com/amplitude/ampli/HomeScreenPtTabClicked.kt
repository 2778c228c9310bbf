package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "HomeScreen.PT.Tab.Clicked"
 *
 * This event is fired when click on Pt tab
 */
class HomeScreenPtTabClicked : BaseEvent {
    constructor() {
        // This string is the recorded event name; keep it unchanged.
        eventType = "HomeScreen.PT.Tab.Clicked"
    }
}
