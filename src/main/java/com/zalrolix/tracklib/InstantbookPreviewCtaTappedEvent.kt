/*
 * Event subclass taking an immutable ctaText that may be null.
 */
package com.zalrolix.tracklib

class InstantbookPreviewCtaTappedEvent(val ctaText : String?) : Event()
