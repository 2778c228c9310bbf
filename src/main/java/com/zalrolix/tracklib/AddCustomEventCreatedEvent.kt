/*
 * Adds AddCustomEventCreatedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class AddCustomEventCreatedEvent: Event()
