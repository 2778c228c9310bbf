/*
 * Models a JSON reply with code, message, result, success and thread key fields, a list of
 * FavoriteProduct items and optional thumbnail overlays.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.categorys.ThumbOverlays

/**
 * When built from Kotlin code, items defaults to an empty list and thumbOverlays to null, while
 * the other five fields must be passed, possibly as null.
 */
data class FavoriteProductResponse (
    @SerializedName("code"          ) val code          : Int?,
    @SerializedName("message"       ) val message       : String?,
    @SerializedName("result"        ) val result        : String?,
    @SerializedName("success"       ) val success       : Boolean?,
    @SerializedName("thread_key"    ) val threadKey     : String?,
    @SerializedName("items"         ) val items         : List<FavoriteProduct>    = arrayListOf(),
    @SerializedName("thumb_overlays") val thumbOverlays : ThumbOverlays? = null
)
