/*
 * Declares a stateless Event subclass with a no-argument constructor.
 */
package com.zalrolix.tracklib

class MagicCropScreenDisplayedEvent: Event()
