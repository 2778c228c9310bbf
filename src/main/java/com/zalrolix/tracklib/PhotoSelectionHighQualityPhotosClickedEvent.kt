/*
 * Declares a field-less Event subclass with a no-argument constructor.
 */
package com.zalrolix.tracklib

class PhotoSelectionHighQualityPhotosClickedEvent: Event()
