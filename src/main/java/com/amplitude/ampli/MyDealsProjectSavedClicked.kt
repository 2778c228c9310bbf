package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "MyDeals.ProjectSaved.Clicked" of the tracking plan; properties that are null are left out. */
class MyDealsProjectSavedClicked(
    dealId: String? = null,
) : BaseEvent() {
    init {
        eventType = "MyDeals.ProjectSaved.Clicked"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (dealId != null) this["dealId"] = dealId
            }
    }
}
