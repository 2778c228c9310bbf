/*
 * Declares a field-less Event subclass; only the class distinguishes it.
 */
package com.zalrolix.tracklib

class PhotoSelectionSourceClickedEvent : Event()
