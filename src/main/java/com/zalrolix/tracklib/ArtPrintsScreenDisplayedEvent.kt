/*
 * Adds ArtPrintsScreenDisplayedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class ArtPrintsScreenDisplayedEvent: Event()
