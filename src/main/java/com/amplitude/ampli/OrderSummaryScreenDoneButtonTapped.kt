package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "OrderSummaryScreen.DoneButton.Tapped" of the tracking plan; properties that are null are left out. */
class OrderSummaryScreenDoneButtonTapped : BaseEvent() {
    init {
        eventType = "OrderSummaryScreen.DoneButton.Tapped"
    }
}
