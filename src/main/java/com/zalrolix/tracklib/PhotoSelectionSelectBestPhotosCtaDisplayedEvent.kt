/*
 * Event subclass whose selectedPhotoCount stays zero unless a caller sets it.
 */
package com.zalrolix.tracklib

class PhotoSelectionSelectBestPhotosCtaDisplayedEvent: Event() {
    var selectedPhotoCount: Int = 0
}
