/*
 * Holds review totals, per-rating counts and reviews parsed by Gson, and derives a formatted
 * average from the raw average string.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

import java.util.Locale

import kotlinx.parcelize.Parcelize

@Parcelize
data class ReviewsData(
    @SerializedName("total_rating")
    var totalRating: Int = 0,
    @SerializedName("total_reviews")
    var totalReviews: Int = 0,
    @SerializedName("average_rating")
    var averageRate: String? = null,
    @SerializedName("ratings_counts")
    var ratingsCounts: RatingCounts? = null,
    @SerializedName("reviews")
    var reviews: ArrayList<Rating>? = null
) : Parcelable {
    /** Normalizes a decimal comma in [averageRate] and formats positive values to one decimal place. */
    val averageRating: String
        get() {
            // On any parse failure the exception is logged and the getter returns whatever
            // averageRate holds by then.
            try {
                averageRate?.let {
                    if (it.contains(",")) {
                        // The getter writes back to averageRate, so reading averageRating changes
                        // the stored field, e.g. "4,26" becomes "4.26".
                        averageRate = it.replace(",", ".")
                    }
                    // toFloat needs a dot separator, so the comma swap must run first; text like
                    // "n/a" throws here.
                    val averageValue = averageRate!!.toFloat()
                    // Zero or negative values keep their original text, e.g. "0" stays "0".
                    if (averageValue > 0) {
                        // Locale.US keeps the dot separator, e.g. "4.26" becomes "4.3".
                        averageRate = String.format(Locale.US, "%.1f", averageValue)
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("ReviewsData", e)
            }
            // A null averageRate yields an empty string.
            return averageRate.orEmpty()
        }
}
