package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "SettingsPage.DeleteAccount.CancelButton.Tapped" of the tracking plan; properties that are null are left out. */
class SettingsPageDeleteAccountCancelButtonTapped : BaseEvent() {
    init {
        eventType = "SettingsPage.DeleteAccount.CancelButton.Tapped"
    }
}
