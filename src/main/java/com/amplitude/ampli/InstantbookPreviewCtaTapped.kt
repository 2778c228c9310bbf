package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "instantbook.preview.cta.tapped"
 *
 * This event is fired when the feature trailer dialog is tapped.
 *
 * @param pcuType
 */
class InstantbookPreviewCtaTapped(
    /**
     * Returns instantbook PCU type
     */
    pcuType: String,
) : BaseEvent() {
    init {
        // The lowercase prefix is part of the recorded event name.
        eventType = "instantbook.preview.cta.tapped"
        // pcuType is required, so this map always holds exactly one entry.
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                this["pcuType"] = pcuType
            }
    }
}
