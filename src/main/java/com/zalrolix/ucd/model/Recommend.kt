/*
 * Holds a titled group of recommended items, read from JSON by Gson and passable through Android
 * Parcels.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Recommend(@SerializedName("title")
                     val title: String?,
                     @SerializedName("data")
                     val data: List<RecommendData>?,
                     ) : Parcelable {
}
