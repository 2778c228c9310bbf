/*
 * Adds EditCoverDisplayedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class EditCoverDisplayedEvent: Event()
