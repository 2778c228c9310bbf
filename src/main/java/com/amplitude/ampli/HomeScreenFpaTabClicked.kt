package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "HomeScreen.FPA.Tab.Clicked"
 *
 * This event is fired when click on FPA tab
 */
class HomeScreenFpaTabClicked : BaseEvent {
    constructor() {
        // This string is the recorded event name; keep it unchanged.
        eventType = "HomeScreen.FPA.Tab.Clicked"
    }
}
