/*
 * Adds CoverLayoutClickedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class CoverLayoutClickedEvent: Event()
