package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "instantbook.PCU.displayed"
 *
 * This event is fired when PCU is displayed.
 *
 * @param pcuType
 */
class InstantbookPcuDisplayed(
    /**
     * Returns instantbook PCU type
     */
    pcuType: String,
) : BaseEvent() {
    init {
        // The lowercase prefix is part of the recorded event name.
        eventType = "instantbook.PCU.displayed"
        // pcuType is required, so it is always sent.
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                this["pcuType"] = pcuType
            }
    }
}
