/*
 * Describes a promotional banner's texts, image URLs and optional HTML, read from JSON by Gson via
 * the @SerializedName keys and Parcelable for passing in a Bundle or Intent.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All properties default to null, so absent keys stay null; unannotated bannerUrl is matched by
 * its property name.
 */
@Parcelize
data class PromoBannerContent(
    @SerializedName("header")
    var header: String? = null,

    @SerializedName("sub_header")
    var subHeader: String? = null,

    @SerializedName("sub_header_additional")
    var subHeaderAdditional: String? = null,

    @SerializedName("desc")
    var desc: String? = null,

    @SerializedName("disclaimer")
    var disclaimer: String? = null,

    @SerializedName("disclaimer_footer")
    var disclaimerFooter: String? = null,

    var bannerUrl: String? = null,

    @SerializedName("category_banner_url")
    var categoryBannerUrl: String? = null,

    @SerializedName("desc_bolded_segments")
    var descBoldedSegments: List<String>? = null,
    // holds a general piece of HTML content as promo banner data
    @SerializedName("html")
    var html: String? = null
): Parcelable
