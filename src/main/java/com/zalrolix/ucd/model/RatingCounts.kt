/*
 * Holds a count for each rating value from 1 to 5, which Gson reads from the keys rating_1 through
 * rating_5. A missing key leaves its count at 0.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class RatingCounts(
    @field:SerializedName("rating_1") var rating1: Int = 0,
    @field:SerializedName("rating_2") var rating2: Int = 0,
    @field:SerializedName("rating_3") var rating3: Int = 0,
    @field:SerializedName("rating_4") var rating4: Int = 0,
    @field:SerializedName("rating_5") var rating5: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }
}
