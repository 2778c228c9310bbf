package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "FacilityRestriction.SetPrisonMapAddresses"
 *
 * This event is fired when Restrictions PrisonMap addresses are set
 *
 * @param prisonMapAddrsCount
 */
class FacilityRestrictionSetPrisonMapAddresses(
    /**
     * Returns number of addresses restriction is set for
     */
    prisonMapAddrsCount: Double? = null,
) : BaseEvent() {
    init {
        // The event type string must match the tracking plan name exactly.
        eventType = "FacilityRestriction.SetPrisonMapAddresses"
        // The count is sent under the key "mapAddrsCount", not the parameter name; omitted when
        // null.
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (prisonMapAddrsCount != null) {
                    this["mapAddrsCount"] = prisonMapAddrsCount
                }
            }
    }
}
