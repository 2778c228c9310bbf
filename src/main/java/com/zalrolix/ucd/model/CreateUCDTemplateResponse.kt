/*
 * Holds the reply to a template-creation request, with field names mapped from snake_case JSON
 * keys by Gson and the whole object passable between Android components as a Parcelable. Every
 * property except showMd is nullable, so callers must handle an absent code, success flag or
 * nested payload.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize

data class CreateUCDTemplateResponse(

    @SerializedName("code")

    val code: Int?,

    @SerializedName("hash_id")

    val hashId: String?,

    @SerializedName("cart_id")

    val cartId: String?,

    @SerializedName("item_id")

    val itemId: String?,

    @SerializedName("item_ids")

    val itemIds: List<String>?,

    @SerializedName("message")

    val message: String?,

    @SerializedName("result")

    val result: String?,

    @SerializedName("success")

    val success: Boolean?,

    @SerializedName("need_add_to_cart")

    val needAddToCart: Boolean?,

    @SerializedName("thread_key")

    val threadKey: String?,

    @SerializedName("ucd_config")

    val ucdConfig: UCDConfigurations?,

    @SerializedName("ucd_data")

    val ucdData: UCDTemplate?,

    @SerializedName("upsell_info")

    val upsellInfo: UpsellInfo? = null,

    @SerializedName("ucd_template_texts")

    val ucdTemplateTexts: @RawValue JsonElement?,

    @SerializedName("show_md")

    val showMd: Int = 0,

    @SerializedName("collage_data")

    val collageData: CollageTemplate? = null

) : Parcelable
