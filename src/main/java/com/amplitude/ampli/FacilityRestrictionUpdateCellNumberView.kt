package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "FacilityRestriction.UpdateCellNumber.View"
 *
 * This event is fired when user click on update cell number.
 */
class FacilityRestrictionUpdateCellNumberView : BaseEvent {
    constructor() {
        // This string is the recorded event name; keep it unchanged.
        eventType = "FacilityRestriction.UpdateCellNumber.View"
    }
}
