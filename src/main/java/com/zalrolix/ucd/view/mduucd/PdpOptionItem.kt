package com.zalrolix.ucd.view.mduucd

/**
 * soldOut has no default, so every caller must set it explicitly.
 */
data class PdpOptionItem(
    val key: String?, val kind: PdpOptionKind, val caption: String?, val imageUrl: String? = null,
    val previewImageRes: Int? = null,
    val soldOut: Boolean
)
