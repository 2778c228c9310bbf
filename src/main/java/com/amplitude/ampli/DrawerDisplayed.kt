package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "Drawer.Displayed"
 *
 * This event is fired when Drawer is displayed to the user.
 */
class DrawerDisplayed : BaseEvent {
    constructor() {
        // This string is the recorded event name; keep it unchanged.
        eventType = "Drawer.Displayed"
    }
}
