/*
 * Holds one placeholder entry of a URL rule, read from snake_case JSON keys by Gson and passed
 * between Android components as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable, so a key absent from the JSON leaves its property null.
 */
@Parcelize
data class UrlRulesPlaceholder(
    @SerializedName("default")
    val default: String?,
    @SerializedName("key")
    val key: String?,
    @SerializedName("node")
    val node: String?,
    @SerializedName("param_name")
    val paramName: String?
):Parcelable
