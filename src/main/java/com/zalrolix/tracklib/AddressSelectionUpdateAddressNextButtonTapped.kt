/*
 * An Event subtype that carries two optional address line strings, each null until a caller sets
 * it.
 */
package com.zalrolix.tracklib

class AddressSelectionUpdateAddressNextButtonTapped: Event() {
  var addressLine1 : String? = null
  var addressLine2 : String? = null
}
