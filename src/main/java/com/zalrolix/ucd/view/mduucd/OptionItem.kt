/*
 * Describes one option; a qty left at its default 0 gets ColorOptionListV2's overlay.
 */
package com.zalrolix.ucd.view.mduucd

data class OptionItem(
    val caption: String?,
    val key: String?,
    val value: String?,
    val qty: Int? = 0,
    val image: String? = null,
    val enable: Boolean = true,
    val price: String? = null
)
