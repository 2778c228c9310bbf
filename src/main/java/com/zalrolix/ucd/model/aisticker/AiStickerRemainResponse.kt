/*
 * Gson model for the remaining AI usage reply, which adds three fields to DefaultResponse.
 */
package com.zalrolix.ucd.model.aisticker

import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.DefaultResponse

/**
 * Defaults of zero and empty strings give non-null values when the object is built in code.
 */
data class AiStickerRemainResponse(
    @SerializedName("remaining_usage")
    val remainUsage: Int? = 0,
    @SerializedName("ai_remain")
    val aiRemain: String? = "",
    @SerializedName("ai_remain_warning")
    val aiRemainWarning: String? = "",
) : DefaultResponse()
