/*
 * Event subclass requiring a non-null type string at construction, fixed thereafter.
 */
package com.zalrolix.tracklib

class MakeItBiggerScreenClickedEvent(val type: String): Event()
