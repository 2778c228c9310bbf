/*
 * Adds AddressListShipToTapEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class AddressListShipToTapEvent: Event()
