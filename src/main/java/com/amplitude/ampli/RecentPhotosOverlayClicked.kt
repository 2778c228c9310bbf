package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "RecentPhotos.Overlay.Clicked" of the tracking plan; properties that are null are left out. */
class RecentPhotosOverlayClicked : BaseEvent() {
    init {
        eventType = "RecentPhotos.Overlay.Clicked"
    }
}
