package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "PhotoSelection.SelectBestPhotosCta.Clicked" of the tracking plan; properties that are null are left out. */
class PhotoSelectionSelectBestPhotosCtaClicked : BaseEvent() {
    init {
        eventType = "PhotoSelection.SelectBestPhotosCta.Clicked"
    }
}
