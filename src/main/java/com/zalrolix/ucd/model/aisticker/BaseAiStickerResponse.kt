/*
 * Gson model of an AI sticker reply that extends DefaultResponse with usage counters, a task id,
 * AI and user photo lists, loading image strings, dialog tips and a maximum count.
 */
package com.zalrolix.ucd.model.aisticker

import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.DefaultResponse

/**
 * Every field is nullable and has no default, so callers must handle keys missing from the JSON.
 */
data class BaseAiStickerResponse(
    @SerializedName("remaining_usage")
    val remainUsage: Int?,
    @SerializedName("ai_remain")
    val aiRemain: String?,
    @SerializedName("ai_remain_warning")
    val aiRemainWarning: String?,
    @SerializedName("task_id")
    val taskId: String?,
    @SerializedName("photos")
    val photos: List<AiPhoto>?,
    @SerializedName("user_photos")
    val userPhotos: List<UserPhoto>?,
    @SerializedName("loading_images")
    val loadingImages: List<String>?,
    @SerializedName("dialog_tips")
    val dialogTips: DialogTips?,
    @SerializedName("max_times")
    val maxTimes: Int?
) : DefaultResponse()
