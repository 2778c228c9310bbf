/*
 * Holds one quick-pick choice; numeric fields default to zero when omitted.
 */
package com.zalrolix.gallerylib.local.fragment

internal data class QuickPickItem(
    val label: String,
    val type: QuickPickType,
    val year: Int = 0,
    val month: Int = 0,
    val startMillis: Long = 0L,
    val endMillis: Long = 0L,
)
