/*
 * Adds AddressSelectionScreenBackButtonClickedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class AddressSelectionScreenBackButtonClickedEvent: Event()
