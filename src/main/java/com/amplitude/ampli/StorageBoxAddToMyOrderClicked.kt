package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "StorageBox.AddToMyOrder.Clicked" of the tracking plan; properties that are null are left out. */
class StorageBoxAddToMyOrderClicked : BaseEvent() {
    init {
        eventType = "StorageBox.AddToMyOrder.Clicked"
    }
}
