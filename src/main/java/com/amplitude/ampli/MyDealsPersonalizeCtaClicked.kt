package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "MyDeals.PersonalizeCta.Clicked" of the tracking plan; properties that are null are left out. */
class MyDealsPersonalizeCtaClicked(
    dealId: String? = null,
) : BaseEvent() {
    init {
        eventType = "MyDeals.PersonalizeCta.Clicked"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (dealId != null) this["dealId"] = dealId
            }
    }
}
