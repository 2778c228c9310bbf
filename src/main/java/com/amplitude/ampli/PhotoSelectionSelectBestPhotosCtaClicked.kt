/*
 * Builds the best photos button click event; both arguments are required and always sent.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "PhotoSelection.SelectBestPhotosCta.Clicked" of the tracking plan. */
class PhotoSelectionSelectBestPhotosCtaClicked(
    selectedPhotoCount: Int,
    workFlow: String,
) : BaseEvent() {
    init {
        eventType = "PhotoSelection.SelectBestPhotosCta.Clicked"
        // There is no null check here, so a count of 0 is still sent as selected_photo_count 0.
        eventProperties = mutableMapOf(
            "selected_photo_count" to selectedPhotoCount,
            "workFlow" to workFlow
        )
    }
}
