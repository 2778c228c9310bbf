package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "RecentPhotos.Overlay.Displayed" of the tracking plan; properties that are null are left out. */
class RecentPhotosOverlayDisplayed : BaseEvent() {
    init {
        eventType = "RecentPhotos.Overlay.Displayed"
    }
}
