/*
 * Models a JSON response with status fields, discount-tier fields and nested product objects,
 * filled by Gson through the key named in each SerializedName annotation.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel write and read code, so each nested type listed here must itself
 * be Parcelable or otherwise supported by Parcelize. Every property is nullable, so a key missing
 * from the JSON leaves its property null. The JSON key info lands in priceInfos.
 */
@Parcelize
data class UcdNextQuantityResponse(

    @SerializedName("code")
    val code: Int?,

    @SerializedName("has_next_discount")
    val hasNextDiscount: Boolean?,

    @SerializedName("main_url")
    val mainUrl: String?,

    @SerializedName("message")
    val message: String?,

    @SerializedName("next_discount_min_qty")
    val nextDiscountMinQty: Int?,

    @SerializedName("result")
    val result: String?,

    @SerializedName("success")
    val success: Boolean?,

    @SerializedName("thread_key")
    val threadKey: String?,

    @SerializedName("info")
    val priceInfos: ArrayList<VariantInfo>?,

    @SerializedName("next_discount_info")
    val nextDiscountInfo: NextDiscountInfo?,

    @SerializedName("raster")
    val raster: Raster?,

    @SerializedName("relates")
    val relates: Relates?,

    @SerializedName("variant")
    val variant: ShopDetailVariant?,

    @SerializedName("option")
    val option: Option?,

    @SerializedName("color")
    val color: DesignColor?,

    @SerializedName("die_cut")
    val dieCut: DieCut?,

    @SerializedName("foil_color")
    val foilColor: ShopProductFoilColor?,

    @SerializedName("sold_out")
    val soldOut: SoldOut?
): Parcelable
