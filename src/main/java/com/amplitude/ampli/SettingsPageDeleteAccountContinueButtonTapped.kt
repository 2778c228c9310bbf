package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "SettingsPage.DeleteAccount.ContinueButton.Tapped" of the tracking plan; properties that are null are left out. */
class SettingsPageDeleteAccountContinueButtonTapped : BaseEvent() {
    init {
        eventType = "SettingsPage.DeleteAccount.ContinueButton.Tapped"
    }
}
