package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "StorageBox.SelectBoxScreen.Displayed" of the tracking plan; properties that are null are left out. */
class StorageBoxSelectBoxScreenDisplayed : BaseEvent() {
    init {
        eventType = "StorageBox.SelectBoxScreen.Displayed"
    }
}
