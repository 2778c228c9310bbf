/*
 * Builds an analytics event with a fixed type carrying the best-photo total and workflow name.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [BestPhotos] > [SelectPhotos] > [Cancel] > [Clicked]
 */
class BestPhotosSelectPhotosCancelClicked(
    totalAiBestPhotos: Double,

    workFlow: String,
) : BaseEvent() {
    init {
        eventType = "BestPhotos.SelectPhotos.Cancel.Clicked"
        // Both properties are required, so the map always holds exactly these two keys.
        eventProperties = mutableMapOf(
            "total_ai_best_photos" to totalAiBestPhotos,
            "workFlow" to workFlow
        )
    }
}
