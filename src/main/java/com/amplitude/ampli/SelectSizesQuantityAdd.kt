package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "SelectSizes.Quantity.Add" of the tracking plan; properties that are null are left out. */
class SelectSizesQuantityAdd : BaseEvent() {
    init {
        eventType = "SelectSizes.Quantity.Add"
    }
}
