/*
 * Event subclass whose lateinit productId must be set before any read.
 */
package com.zalrolix.tracklib

class InstantbookPcuTappedEvent : Event() {
    lateinit var productId: String
}
