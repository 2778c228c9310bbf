package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "HomeScreen.Hidden"
 *
 * This event is fired when user left the home screen
 */
class HomeScreenHidden : BaseEvent {
    constructor() {
        // This string is the recorded event name; keep it unchanged.
        eventType = "HomeScreen.Hidden"
    }
}
