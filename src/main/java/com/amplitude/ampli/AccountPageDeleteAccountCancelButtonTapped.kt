/*
 * Builds an analytics event that tags itself with a fixed event type and no properties.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

class AccountPageDeleteAccountCancelButtonTapped() : BaseEvent() {
    init {
        eventType = "AccountPage.DeleteAccount.CancelButton.Tapped"
    }
}
