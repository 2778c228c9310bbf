/*
 * Mutable holder for an optional label and enabled flag, both null by default.
 */
package com.zalrolix.ucd.fragment.carousel

data class UpdateComposeData(
    var label: String? = null,
    var enabled: Boolean? = null,
)
