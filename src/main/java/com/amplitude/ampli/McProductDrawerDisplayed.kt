package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * McProductDrawerDisplayed
 * This event is fired when a user comes to McProduct designer tab and product drawer displays
 */
class McProductDrawerDisplayed : BaseEvent {
    constructor() {
        // This string is the recorded event name; keep it unchanged.
        eventType = "McProduct.Drawer.Displayed"
    }
}
