/*
 * Stateless Event subclass; its type carries its entire meaning.
 */
package com.zalrolix.tracklib

class PhotoSelectionSearchTappedEvent: Event()
