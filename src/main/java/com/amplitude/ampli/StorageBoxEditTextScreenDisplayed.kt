package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "StorageBox.EditTextScreen.Displayed" of the tracking plan; properties that are null are left out. */
class StorageBoxEditTextScreenDisplayed : BaseEvent() {
    init {
        eventType = "StorageBox.EditTextScreen.Displayed"
    }
}
