package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "Failed.Alert"
 *
 * This event is fired when user gets failed alert due to cell network
 * challenges while taking photo
 *
 * @param photoId
 * @param networkType
 * @param networkAvailable
 */
class FailedAlert(
    /**
     * Returns photo id
     */
    photoId: String,
    /**
     * Returns network type
     */
    networkType: String? = null,
    /**
     * Returns boolean value for having network or not
     */
    networkAvailable: Boolean? = null,
) : BaseEvent() {
    init {
        // The event type string must match the tracking plan name exactly.
        eventType = "Failed.Alert"
        // Optional values are left out of the map when null instead of being sent as null; photoId
        // is always present.
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (networkAvailable != null) {
                    this["networkAvailable"] = networkAvailable
                }
                if (networkType != null) {
                    this["networkType"] = networkType
                }
                this["photoId"] = photoId
            }
    }
}
