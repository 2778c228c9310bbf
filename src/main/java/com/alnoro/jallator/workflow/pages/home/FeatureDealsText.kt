package com.alnoro.jallator.workflow.pages.home

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil

/**
 * Helper for building the "Feature Deals" text.
 */
object FeatureDealsText {
    /**
     * Build the text line for the Feature Deals CTA.
     *
     * Behavior:
     * - If `productTitle` is non-empty, render it in `productColor`
     * - If `promoTitle` is also non-empty, append a newline + `promoTitle`
     *   in `promoColor`.
     * - If only promoTitle is provided, render just that (no empty-first-line
     *   newline).
     * - If both are empty, return an empty span.
     */
    @JvmStatic
    fun buildText(
        productTitle: String,
        promoTitle: String,
        productColor: String,
        promoColor: String
    ): SpannedString {
        val builder = SpannableStringBuilder()
        val hasProduct = productTitle.isNotEmpty()
        val hasPromo = promoTitle.isNotEmpty()
        if (hasProduct) {
            val productSpan = ForegroundColorSpan(
                ColorUtil.colorWithHexString(productColor)
            )
            // Start is taken before appending so the span covers only this title.
            val start = builder.length
            builder.append(productTitle)
            // With INCLUSIVE_EXCLUSIVE, text appended after the end does not take this colour, so
            // the later newline and promo keep their own colours.
            builder.setSpan(
                productSpan,
                start,
                builder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        if (hasPromo) {
            // The newline goes only between two titles. For example, "A" and "B" give "A\nB", with
            // spans [0,1) and [2,3). A lone promo gets no blank first line.
            if (hasProduct) {
                builder.append("\n")
            }
            val promoSpan = ForegroundColorSpan(
                ColorUtil.colorWithHexString(promoColor)
            )
            val start = builder.length
            builder.append(promoTitle)
            builder.setSpan(
                promoSpan,
                start,
                builder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // This returns an immutable copy of the builder's text and spans.
        return SpannedString(builder)
    }
}
