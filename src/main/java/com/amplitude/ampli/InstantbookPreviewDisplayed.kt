package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "instantbook.preview.displayed"
 *
 * This event is fired when the feature trailer dialog is displayed.
 *
 * @param pcuType
 */
class InstantbookPreviewDisplayed(
    /**
     * Returns instantbook preview PCU type
     */
    pcuType: String,
) : BaseEvent() {
    init {
        // The lowercase prefix is part of the recorded event name.
        eventType = "instantbook.preview.displayed"
        // pcuType is required, so this map always holds exactly one entry.
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                this["pcuType"] = pcuType
            }
    }
}
