/*
 * Event subclass with a mutable selectedPhotoCount starting at zero until assigned.
 */
package com.zalrolix.tracklib

class PhotoSelectionSelectBestPhotosCtaClickedEvent: Event() {
    var selectedPhotoCount: Int = 0
}
