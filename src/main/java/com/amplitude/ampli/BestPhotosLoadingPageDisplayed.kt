/*
 * Builds an analytics event with a fixed type that records which workflow was shown.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [BestPhotos] > [LoadingPage] > [Displayed]
 */
class BestPhotosLoadingPageDisplayed(
    workFlow: String,
) : BaseEvent() {
    init {
        eventType = "BestPhotos.LoadingPage.Displayed"
        // The one required workflow string is stored under the key workFlow.
        eventProperties = mutableMapOf(
            "workFlow" to workFlow
        )
    }
}
