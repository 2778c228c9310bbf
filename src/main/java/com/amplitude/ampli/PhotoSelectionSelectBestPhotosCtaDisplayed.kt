package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "PhotoSelection.SelectBestPhotosCta.Displayed" of the tracking plan; properties that are null are left out. */
class PhotoSelectionSelectBestPhotosCtaDisplayed : BaseEvent() {
    init {
        eventType = "PhotoSelection.SelectBestPhotosCta.Displayed"
    }
}
