package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "SmartStreet.Validate.Error" of the tracking plan; properties that are null are left out. */
class SmartStreetValidateError : BaseEvent() {
    init {
        eventType = "SmartStreet.Validate.Error"
    }
}
