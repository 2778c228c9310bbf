package com.zalrolix.tracklib

class BestPhotosSelectPhotosCancelClickedEvent: Event() {
  /** Number of selected photos */
  var selectedPhotoCount: Int = 0
}
