package com.zalrolix.fpa.pages.fragment

/**
 * Every field has a default, so UpdateComposeData() holds no address and isDefault false.
 */
internal data class UpdateComposeData (
    var addressLine: String? = null,
    var city: String? = null,
    var isDefault: Boolean = false,
    var postalCode: String? = null,
)
