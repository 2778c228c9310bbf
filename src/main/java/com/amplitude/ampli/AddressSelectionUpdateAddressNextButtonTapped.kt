package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * [AddressSelection] > [UpdateAddress] > [NextButton] > [Tapped]
 *
 * @property addressLine1 First row of address
 * @property addressLine2 Second row of address
 */
class AddressSelectionUpdateAddressNextButtonTapped(
    addressLine1: String?,
    addressLine2: String?,
) : BaseEvent() {
    init {
        // "AddressSelection" is capitalised, unlike the lowercase address events, so keep it as
        // written.
        eventType = "AddressSelection.UpdateAddress.NextButton.Tapped"
        // Null lines are left out, not sent as null. ("a", null) yields only AddressLine1, and two
        // nulls give an empty map.
        eventProperties = mutableMapOf(
            *listOfNotNull(
                addressLine1?.let { "AddressLine1" to it },
                addressLine2?.let { "AddressLine2" to it }
            ).toTypedArray()
        )
    }
}
