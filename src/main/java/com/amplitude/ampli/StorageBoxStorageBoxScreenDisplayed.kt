package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "StorageBox.StorageBoxScreen.Displayed" of the tracking plan; properties that are null are left out. */
class StorageBoxStorageBoxScreenDisplayed : BaseEvent() {
    init {
        eventType = "StorageBox.StorageBoxScreen.Displayed"
    }
}
