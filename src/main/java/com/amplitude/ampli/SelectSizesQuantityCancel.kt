package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "SelectSizes.Quantity.Cancel" of the tracking plan; properties that are null are left out. */
class SelectSizesQuantityCancel : BaseEvent() {
    init {
        eventType = "SelectSizes.Quantity.Cancel"
    }
}
