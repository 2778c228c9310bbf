package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * McProductDrawerClicked
 * This event is fired when a user clicks design button on McProduct designer drawer
 */
class McProductDrawerClicked : BaseEvent() {
    init {
        eventType = "McProduct.Drawer.Clicked"
    }
}
