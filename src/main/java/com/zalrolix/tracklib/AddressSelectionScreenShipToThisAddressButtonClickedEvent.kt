/*
 * Adds AddressSelectionScreenShipToThisAddressButtonClickedEvent, an Event subtype that declares
 * no fields.
 */
package com.zalrolix.tracklib

class AddressSelectionScreenShipToThisAddressButtonClickedEvent: Event()
