/*
 * Declares an Event subclass without fields, distinguished by type.
 */
package com.zalrolix.tracklib

class UpgradeToCanvasScreenClickedEvent : Event()
