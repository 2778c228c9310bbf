package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "Homescreen.pickupmodal.displayed"
 *
 * This event is fired when Pick Up modal displayed on Homescreen
 */
class HomescreenPickupmodalDisplayed : BaseEvent {
    constructor() {
        // Lowercase segments are part of the recorded name; keep it unchanged.
        eventType = "Homescreen.pickupmodal.displayed"
    }
}
