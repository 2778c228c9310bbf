/*
 * Event subclass; productId is lateinit, so reading it unassigned throws.
 */
package com.zalrolix.tracklib

class InstantbookPcuDisplayedEvent : Event() {
    lateinit var productId: String
}
