/*
 * Builds the best photos button display event with the same two required properties as the click
 * event.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "PhotoSelection.SelectBestPhotosCta.Displayed" of the tracking plan. */
class PhotoSelectionSelectBestPhotosCtaDisplayed(
    selectedPhotoCount: Int,
    workFlow: String,
) : BaseEvent() {
    init {
        eventType = "PhotoSelection.SelectBestPhotosCta.Displayed"
        // The count key is snake_case while workFlow is camelCase, and both keys are sent exactly
        // as written.
        eventProperties = mutableMapOf(
            "selected_photo_count" to selectedPhotoCount,
            "workFlow" to workFlow
        )
    }
}
