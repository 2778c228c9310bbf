package com.zalrolix.fpa.pages.fragment

/**
 * Every field has a default, so UpdateComposeData() holds no option and showChangeBackground false.
 */
internal data class UpdateComposeData (
    var orientation: String? = null,
    var sizeName: String? = null,
    var showChangeBackground: Boolean = false,
    var upsellKey: String? = null,
)
