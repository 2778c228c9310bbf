/*
 * Adds AddressListEditTapEvent, an Event subtype with no fields of its own.
 */
package com.zalrolix.tracklib

class AddressListEditTapEvent: Event()
