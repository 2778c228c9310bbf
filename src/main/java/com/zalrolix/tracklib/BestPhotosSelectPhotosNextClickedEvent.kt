package com.zalrolix.tracklib

/**
 * Carries both counts, e.g. 3 selected out of 20 total.
 */
class BestPhotosSelectPhotosNextClickedEvent: Event() {
  /** Number of selected photos */
  var selectedPhotoCount: Int = 0
  /**
   * Defaults to 0 like selectedPhotoCount, so an unassigned total reads as zero.
   */
  var totalPhotoCount: Int = 0
}
