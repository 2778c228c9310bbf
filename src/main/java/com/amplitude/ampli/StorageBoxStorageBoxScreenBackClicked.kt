package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "StorageBox.StorageBoxScreen.Back.Clicked" of the tracking plan; properties that are null are left out. */
class StorageBoxStorageBoxScreenBackClicked : BaseEvent() {
    init {
        eventType = "StorageBox.StorageBoxScreen.Back.Clicked"
    }
}
