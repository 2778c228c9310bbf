/*
 * An Event subtype with one optional photoSource string, which stays null unless it is assigned.
 */
package com.zalrolix.tracklib

class BestPhotosSelectPhotosSelectAllClickedEvent: Event() {
  var photoSource: String? = null
}
