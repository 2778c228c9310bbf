package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "MyDeals.DieCut.Clicked" of the tracking plan; properties that are null are left out. */
class MyDealsDieCutClicked(
    dealId: String? = null,
    dieCutType: String? = null,
) : BaseEvent() {
    init {
        eventType = "MyDeals.DieCut.Clicked"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (dealId != null) this["dealId"] = dealId
                if (dieCutType != null) this["dieCutType"] = dieCutType
            }
    }
}
