package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "SmartStreet.Validate.Success" of the tracking plan; properties that are null are left out. */
class SmartStreetValidateSuccess(
    matchCount: Double? = null,
) : BaseEvent() {
    init {
        eventType = "SmartStreet.Validate.Success"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (matchCount != null) this["matchCount"] = matchCount
            }
    }
}
