package com.zalrolix.cancelorder

/**
 * Notice entry keyed by type; content may be absent.
 */
data class CancelNoticeBean(
    val type: String,
    val content: String?
)
