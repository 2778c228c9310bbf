package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "StorageBox.DesignScreen.Displayed" of the tracking plan; properties that are null are left out. */
class StorageBoxDesignScreenDisplayed : BaseEvent() {
    init {
        eventType = "StorageBox.DesignScreen.Displayed"
    }
}
