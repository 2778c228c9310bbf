/*
 * Holds a sentiment entry that Gson reads from JSON and that can be passed as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The JSON key text fills msg and config fills textObject.
 */
@Parcelize
data class UCDSentimentObject(
    @SerializedName("title")
    val title: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("text")
    val msg: String?,
    @SerializedName("config")
    val textObject: TextObject?
) : Parcelable
