package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "Schnorrers.PCU.Checkout.Displayed" of the tracking plan; properties that are null are left out. */
class SchnorrersPcuCheckoutDisplayed : BaseEvent() {
    init {
        eventType = "Schnorrers.PCU.Checkout.Displayed"
    }
}
