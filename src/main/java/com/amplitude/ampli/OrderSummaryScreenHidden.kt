package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "OrderSummaryScreen.Hidden" of the tracking plan; properties that are null are left out. */
class OrderSummaryScreenHidden : BaseEvent() {
    init {
        eventType = "OrderSummaryScreen.Hidden"
    }
}
