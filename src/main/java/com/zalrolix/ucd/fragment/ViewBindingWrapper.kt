/*
 * Gathers the product page's views into one object whose fields callers read directly. Nearly
 * every field is lateinit and must be assigned before it is read, or Kotlin throws
 * UninitializedPropertyAccessException; motionLayout alone is nullable and starts as null. The
 * single method inflates the CTA layout, fills its two fields from it and attaches it under
 * ctaButtonContainer, so that container must already be assigned.
 */
package com.zalrolix.ucd.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.zalrolix.fpie.R
import com.zalrolix.ucd.view.UucdQuantityLayout
import com.zalrolix.views.pageindicator.GiftPagerIndicator

class ViewBindingWrapper {
    lateinit var root: ConstraintLayout
    lateinit var clContent: ConstraintLayout
    lateinit var flTopBar: FrameLayout
    lateinit var bottomContainer: LinearLayout
    /**
     * Unlike the lateinit fields it may stay unset without an exception on read, so readers go
     * through safe calls, as the focus listener does before transitionToEnd.
     */
    var motionLayout : MotionLayout? = null
    lateinit var nestedScrollView : NestedScrollView
    /**
     * Shares a simple name with the androidx NestedScrollView above; the fully qualified type
     * keeps this project class apart from the import.
     */
    lateinit var customNestedScrollView : com.zalrolix.ucd.view.NestedScrollView
    lateinit var viewpagerThumbnail : ViewPager
    lateinit var pageIndicator : GiftPagerIndicator
    lateinit var ifvFirstImage : ImageFilterView
    lateinit var ifvSecondImage : ImageFilterView
    lateinit var ivBackground : ImageView
    lateinit var tvPrice : AppCompatTextView
    lateinit var tvTitle : AppCompatTextView
    lateinit var scOriginalDiscountPrice : TextView
    lateinit var tvPageNumber : TextView
    lateinit var llDetailsContainer : LinearLayout
    lateinit var tvBrand : TextView
    lateinit var tvStockLabel : TextView
    lateinit var llPriceRow : LinearLayout
    lateinit var flPriceContainer : FrameLayout
    lateinit var flDiscountBadge : FrameLayout
    lateinit var flSizeContainer : FrameLayout
    lateinit var flImageContainer : FrameLayout
    lateinit var pageWrapper : FrameLayout
    lateinit var ctaButtonContainer : FrameLayout
    /**
     * Its width is 0 until it has been laid out; the option-width step uses it only when positive
     * and otherwise falls back to the max content width.
     */
    lateinit var btSoldOutNotify : Button
    /**
     * Filled only by inflateCtaLayout, from inside the inflated CTA layout, so reading it before
     * that call throws.
     */
    lateinit var personalizeButton : Button
    lateinit var flHeaderContainer : FrameLayout
    lateinit var flRatingContainer : FrameLayout
    lateinit var quantityLayout : UucdQuantityLayout
    lateinit var flFooterContainer : FrameLayout
    lateinit var rvYouMayAlsoLike : RecyclerView
    lateinit var tvSubtitle : AppCompatTextView
    lateinit var tvRatingLabel : AppCompatTextView
    lateinit var tvReviewCount : AppCompatTextView
    lateinit var tvDiscount : AppCompatTextView
    lateinit var ratingBar : RatingBar
    lateinit var tvMaterial : TextView
    lateinit var tvSizeLabel : TextView
    lateinit var tvColorLabel : TextView
    lateinit var llcOptions : LinearLayoutCompat
    lateinit var llcActions : LinearLayoutCompat
    lateinit var productRatingsNumber : TextView
    lateinit var ivFavourite : ImageView
    lateinit var ivShare : ImageView
    lateinit var ivSatisfaction : ImageView
    lateinit var tvQuantityLabel : TextView
    lateinit var emailNotifyMe : AppCompatEditText
    lateinit var ivLeftArrow : ImageView
    lateinit var ivRightArrow : ImageView
    lateinit var tvSaleBadge : AppCompatTextView
    lateinit var tvOldPrice : AppCompatTextView
    lateinit var tvCaption : AppCompatTextView
    lateinit var cbOrderASample : CheckBox
    lateinit var ctaView : View
    lateinit var tvShippingNote : AppCompatTextView
    lateinit var flLoading : FrameLayout
    /**
     * Holds the root of the most recently inflated pdp_cta_layout.
     */
    lateinit var personalizeButtonLayout : FrameLayout
    lateinit var clBottomBar : ConstraintLayout
    lateinit var llcFooter : LinearLayoutCompat
    lateinit var descriptionTitle : TextView
    lateinit var descriptionContent : TextView
    lateinit var favouriteImageFilterView : ImageFilterView

    lateinit var customOptionContainer : LinearLayout
    lateinit var shareView : ShareView

    /**
     * Inflates and sets up pdp_cta_layout into [ctaButtonContainer].
     */
    fun inflateCtaLayout(inflater: LayoutInflater) {
        // A null parent means the XML root's layout params are not applied, so addView gives it
        // the container's defaults; the cast throws ClassCastException if the layout's root is not
        // a FrameLayout.
        personalizeButtonLayout = inflater.inflate(R.layout.pdp_cta_layout, null) as FrameLayout
        // Searches only the freshly inflated layout, so the button is found before it is attached
        // anywhere.
        personalizeButton = personalizeButtonLayout.findViewById(R.id.personalize_button)
        // Each call inflates and adds another copy and points both fields at the newest one,
        // leaving earlier copies in the container.
        ctaButtonContainer.addView(personalizeButtonLayout)
    }
}
