/*
 * One selectable envelope option as Gson parses it: a name, a color, two image strings and
 * original and sale price captions.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is a String, so prices arrive as ready-made captions rather than numbers.
 */
@Parcelize
data class EnvelopeStyleItem(
    @SerializedName("show_name")
    val showName: String,
    @SerializedName("env_color")
    val envColor: String,
    @SerializedName("thumbnail")
    val thumbnail: String,
    @SerializedName("preview_image")
    val previewImage: String,
    @SerializedName("origin_price_caption")
    val originPriceCaption: String,
    @SerializedName("sale_price_caption")
    val salePriceCaption: String
) : Parcelable
