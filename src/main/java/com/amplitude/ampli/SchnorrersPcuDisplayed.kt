package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "Schnorrers.PCU.Displayed" of the tracking plan; properties that are null are left out. */
class SchnorrersPcuDisplayed : BaseEvent() {
    init {
        eventType = "Schnorrers.PCU.Displayed"
    }
}
