/*
 * Builds an analytics event with a fixed type carrying the best-photo total and selected-photo
 * count.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [BestPhotos] > [SelectPhotos] > [Next] > [Clicked]
 */
class BestPhotosSelectPhotosNextClicked(
    totalAiBestPhotos: Double,

    totalPhotosSelected: Int,
) : BaseEvent() {
    init {
        eventType = "BestPhotos.SelectPhotos.Next.Clicked"
        // The best-photo total is a Double while the selected count is an Int; both always
        // present.
        eventProperties = mutableMapOf(
            "total_ai_best_photos" to totalAiBestPhotos,
            "total_photos_selected" to totalPhotosSelected
        )
    }
}
