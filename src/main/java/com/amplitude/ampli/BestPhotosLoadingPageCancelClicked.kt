/*
 * Builds an analytics event that records elapsed seconds and, when known, the candidate photo
 * count.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [BestPhotos] > [LoadingPage] > [Cancel] > [Clicked]
 */
class BestPhotosLoadingPageCancelClicked(
    timeElapsedSeconds: Int,

    candidateTotalPhotoCount: Int?,
) : BaseEvent() {
    init {
        eventType = "BestPhotos.LoadingPage.Cancel.Clicked"
        // The optional count is included only when non-null, since spreading an empty array adds
        // nothing; for example, null count and 12 seconds gives only time_elapsed_seconds = 12.
        eventProperties = mutableMapOf(
            *listOfNotNull(
                candidateTotalPhotoCount?.let { "candidate_total_photo_count" to it }
            ).toTypedArray(),
            "time_elapsed_seconds" to timeElapsedSeconds
        )
    }
}
