package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "MyDeals.Quantity.Clicked" of the tracking plan; properties that are null are left out. */
class MyDealsQuantityClicked(
    dealId: String? = null,
    quantity: Int? = null,
) : BaseEvent() {
    init {
        eventType = "MyDeals.Quantity.Clicked"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (dealId != null) this["dealId"] = dealId
                if (quantity != null) this["quantity"] = quantity
            }
    }
}
