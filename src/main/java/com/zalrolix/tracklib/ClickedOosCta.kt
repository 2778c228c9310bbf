/*
 * Adds ClickedOosCta, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class ClickedOosCta : Event()
