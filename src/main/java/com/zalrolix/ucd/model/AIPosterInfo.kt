package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable because Gson leaves JSON keys that are missing as null. duration reads
 * the "average_duration" key.
 */
@Parcelize
data class AIPosterInfo(
    @SerializedName("list")
    val list: List<AIPhotoItem>?,
    @SerializedName("enable_generate")
    val enableGenerate: Boolean?,
    @SerializedName("hint_text")
    val hintText: String?,
    @SerializedName("loading")
    val loading: NoticeInfo?,
    @SerializedName("error")
    val error: NoticeInfo?,
    @SerializedName("average_duration")
    val duration: Int?,
) : Parcelable
