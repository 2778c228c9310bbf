package com.zalrolix.tracklib

/** Triggered when the photo selection page is displayed. */
class BestPhotosPhotoSelectionPageDisplayedEvent: Event() {
  /**
   * Defaults to 0, so an event sent without assignment reports zero photos.
   */
  var photoCount: Int = 0
}
