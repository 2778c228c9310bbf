package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "ImageResolution.Warning.Displayed"
 *
 * This event is fired when Image Resolution warning is displayed.
 *
 * @param photoId
 */
class ImageResolutionWarningDisplayed(
    /**
     * Returns photo id
     */
    photoId: String,
) : BaseEvent() {
    init {
        // The event type string must match the tracking plan name exactly.
        eventType = "ImageResolution.Warning.Displayed"
        // photoId is required, so this map always holds exactly one entry.
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                this["photoId"] = photoId
            }
    }
}
