/*
 * Declares a stateless Event subclass that carries no data.
 */
package com.zalrolix.tracklib

class PhotoSelectionPhotosConfirmedEvent : Event()
