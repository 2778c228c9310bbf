package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "HomeScreen.PB.Tab.Clicked"
 *
 * This event is fired when click on Pb tab
 */
class HomeScreenPbTabClicked : BaseEvent {
    constructor() {
        // This string is the recorded event name; keep it unchanged.
        eventType = "HomeScreen.PB.Tab.Clicked"
    }
}
