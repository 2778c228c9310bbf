package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "instantbook.PCU.tapped"
 *
 * This event is fired when PCU is tapped.
 *
 * @param pcuType
 */
class InstantbookPcuTapped(
    /**
     * Returns PCU name
     */
    pcuType: String,
) : BaseEvent() {
    init {
        // The lowercase prefix is part of the recorded event name.
        eventType = "instantbook.PCU.tapped"
        // pcuType is required, so it is always sent.
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                this["pcuType"] = pcuType
            }
    }
}
