/*
 * Builds an analytics event tagged with a fixed dotted event type and carrying no properties.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

class AccountPageDeleteAccountContinueButtonTapped() : BaseEvent() {
    init {
        eventType = "AccountPage.DeleteAccount.ContinueButton.Tapped"
    }
}
