/*
 * Declares a stateless Event subclass recognized only by class.
 */
package com.zalrolix.tracklib

class UpgradeScreenScreenDisplayedEvent : Event()
