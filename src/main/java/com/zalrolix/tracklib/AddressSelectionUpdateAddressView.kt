/*
 * Adds AddressSelectionUpdateAddressView, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class AddressSelectionUpdateAddressView: Event()
