package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "StorageBox.AddToMyOrder.Back.Clicked" of the tracking plan; properties that are null are left out. */
class StorageBoxAddToMyOrderBackClicked : BaseEvent() {
    init {
        eventType = "StorageBox.AddToMyOrder.Back.Clicked"
    }
}
