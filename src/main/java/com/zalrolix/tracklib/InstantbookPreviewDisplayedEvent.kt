/*
 * Event subclass; previewId is lateinit and throws if read before assignment.
 */
package com.zalrolix.tracklib

class InstantbookPreviewDisplayedEvent : Event() {
    lateinit var previewId: String
}
