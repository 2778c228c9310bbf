package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "Schnorrers.PCU.Clicked" of the tracking plan; properties that are null are left out. */
class SchnorrersPcuClicked : BaseEvent() {
    init {
        eventType = "Schnorrers.PCU.Clicked"
    }
}
