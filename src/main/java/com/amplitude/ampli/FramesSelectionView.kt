package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "Frames.Selection.View"
 *
 * This event is fired when Frames Selection View is viewed by user
 *
 * @param source
 */
class FramesSelectionView(
    /**
     * Returns source from which user opened frame selection view
     */
    source: String? = null,
) : BaseEvent() {
    init {
        // The event type string must match the tracking plan name exactly.
        eventType = "Frames.Selection.View"
        // With a null source the event carries an empty property map.
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (source != null) {
                    this["source"] = source
                }
            }
    }
}
