package com.zalrolix.tracklib

/**
 * Reports the selected count always, while the total count is optional.
 */
class BestPhotosLoadingPageCancelClickedEvent: Event() {
  /** Number of selected photos */
  var selectedCount : Int = 0
  /**
   * Nullable unlike selectedCount, so an unknown total stays null rather than reading as zero.
   */
  var totalCount : Int? = null
}
