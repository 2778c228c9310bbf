/*
 * Builds a property-free analytics event whose type is set once during construction.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

class AccountPageDeleteAccountTapped() : BaseEvent() {
    init {
        eventType = "AccountPage.DeleteAccount.Tapped"
    }
}
