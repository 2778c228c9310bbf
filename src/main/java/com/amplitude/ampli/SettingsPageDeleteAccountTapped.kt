package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "SettingsPage.DeleteAccount.Tapped" of the tracking plan; properties that are null are left out. */
class SettingsPageDeleteAccountTapped : BaseEvent() {
    init {
        eventType = "SettingsPage.DeleteAccount.Tapped"
    }
}
