package com.zalrolix.cancelorder

import org.json.JSONObject

/**
 * Notice entry keyed by type; content may be absent.
 */
data class CancelNoticeBean(
    val type: String,
    val content: String?
) {
    companion object {
        /** An entry of the cancel form's "notice" array; anything but a JSON object gives null. */
        fun fromJson(item: Any?): CancelNoticeBean? =
            (item as? JSONObject)?.let { CancelNoticeBean(it.optString("type"), it.optString("content", null)) }
    }
}
