package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "Homescreen.pickupinfo.tapped"
 *
 * This event is fired when user tapps on Pick Up cta on Homescreen
 */
class HomescreenPickupinfoTapped : BaseEvent {
    constructor() {
        // Lowercase segments are part of the recorded name; keep it unchanged.
        eventType = "Homescreen.pickupinfo.tapped"
    }
}
