/*
 * Adds AddressSelectionUpdateAddressViewEvent, an Event subtype distinct from
 * AddressSelectionUpdateAddressView, with no fields.
 */
package com.zalrolix.tracklib

class AddressSelectionUpdateAddressViewEvent: Event()
