/*
 * Compound view that shows an average-star bar and a total review count inflated from a layout.
 * updateRating is the single method that shows, hides or refreshes it. The last rating and count
 * are cached, so repeated calls with the same values do nothing. updateRating only ever hides the
 * redesign views.
 */
package com.zalrolix.swbusiness.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fpie.R

class RatingDataView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Both start at -1, so a first call with real values, such as (4.5f, 12), is never skipped as
     * unchanged.
     */
    var currentRating: Float = DEFAULT_FLAG.toFloat()
    var currentReviewCount: Int = DEFAULT_FLAG

    /**
     * This two-argument constructor is the one Android uses when inflating the view from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Sets new rating and review count and updates the view. The whole view is hidden when [rating] is 0.
     */
    fun updateRating(rating: Float, totalReviews: Int) {
        // No rating and no reviews hides the view and all its parts. The values are cached, so a
        // later real update is never skipped as unchanged.
        if(rating == 0f && totalReviews == 0){
            currentRating = rating
            currentReviewCount = totalReviews
            visibility = GONE
            ratingBar.visibility = GONE
            tvTotalReviews.visibility = GONE
            reviewersCountRedesign.visibility = GONE
            ratingRedesign.visibility = GONE
            return
        }
        if (currentRating == rating && currentReviewCount == totalReviews) {
            return
        }
        visibility = VISIBLE
        currentRating = rating
        currentReviewCount = totalReviews
        ratingBar.visibility = VISIBLE
        tvTotalReviews.visibility = VISIBLE
        reviewersCountRedesign.visibility = GONE
        ratingLayoutRedesign.visibility = GONE
        // A zero rating with some reviews, such as (0f, 5), still hides the view. Since the values
        // are already cached, a repeat of that call returns at the unchanged check and the view
        // stays hidden.
        if (rating == 0f) {
            visibility = GONE
            ratingBar.visibility = GONE
            tvTotalReviews.visibility = GONE
            reviewersCountRedesign.visibility = GONE
            ratingRedesign.visibility = GONE
            return
        }
        ratingBar.rating = rating
        tvTotalReviews.text = "$totalReviews"
    }

    fun setOnReviewerCountClickListener(function: () -> Unit) {
        reviewersCountRedesign.setOnClickListener { function() }
    }

    companion object {
        private const val DEFAULT_FLAG = -1
    }
    val ratingBar: RatingBar

    val tvTotalReviews: AppCompatTextView

    val ratingLayoutRedesign: LinearLayout

    val ratingRedesign: AppCompatTextView

    val reviewersCountRedesign: AppCompatTextView

init {
       // The casts require the layout to hold these ids with these widget types. A missing id or
       // another widget type throws while the view is constructed.
       inflate(context,R.layout.review_data_layout,this)
    ratingBar = (findViewById<RatingBar>(R.id.average_rating)) as (RatingBar)
    tvTotalReviews = (findViewById<TextView>(R.id.tv_total_reviews)) as (AppCompatTextView)
    ratingLayoutRedesign = (findViewById<LinearLayout>(R.id.ratings_layout_redesign)) as (LinearLayout)
    ratingRedesign = (findViewById<TextView>(R.id.tv_average_rating)) as (AppCompatTextView)
    reviewersCountRedesign = (findViewById<TextView>(R.id.reviewers_count)) as (AppCompatTextView)

    // Only the GA app tints the stars. The runCatching falls back to Color.YELLOW if the hex
    // string fails to parse.
    if (AppInfo.appName == APP_NAME.GA) {
        (runCatching { Color.parseColor("#F6C543") }.getOrNull()).also { color ->
            ratingBar.progressTintList = ColorStateList.valueOf(color ?: Color.YELLOW)
        }
    }
}

}
