/*
 * Holds one JSON response parsed by Gson, which fills each property from the key named in its
 * @SerializedName. The Parcelize plugin lets the whole object pass between Android components as a
 * Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UcdShopProductResponse(
    @SerializedName("code")
    val code: Int?,

    @SerializedName("ribbon_color")
    val ribbonColor: RibbonColor?,

    @SerializedName("color")
    val designColor: DesignColor?,

    @SerializedName("die_cut")
    val dieCut: DieCut?,

    @SerializedName("foil_color")
    val foilColor: ShopProductFoilColor?,

    @SerializedName("info")
    val info: Info?,

    @SerializedName("message")
    val message: String?,

    @SerializedName("reference")
    val reference: String?,

    @SerializedName("next_discount_info")
    val nextDiscountInfo: NextDiscountInfo?,

    @SerializedName("option")
    val option: Option?,

    @SerializedName("raster")
    val raster: Raster?,

    @SerializedName("relates")
    val relates: Relates?,

    @SerializedName("result")
    val result: String?,

    @SerializedName("show_order")
    val showOrder: List<String>?,

    @SerializedName("success")
    val success: Boolean?,

    @SerializedName("thread_key")
    val threadKey: String?,

    @SerializedName("variant")
    val variant: ShopDetailVariant?,

    @SerializedName("recommend")
    val recommend: Recommend?,

    @SerializedName("suite")
    val suite: Suite?,

    @SerializedName("more_price_table")
    val morePriceTable: MorePriceTable?,

    @SerializedName("need_update_app")
    val needUpdateApp: Boolean?,

    @SerializedName("share_data")
    val shareData: ShareData?,

    @SerializedName("value_prop_list")
    val valuePropList: ArrayList<ValueProp>?,

    @SerializedName("page_settings")
    val pageSetting: PageSetting?,

    @SerializedName("cart_overflow_info")
    val cartOverflowInfo: CartOverflowInfo?
) : Parcelable
