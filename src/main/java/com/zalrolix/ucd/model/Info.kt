/*
 * Holds one product's details as read from JSON, with Gson's SerializedName binding each property
 * to its JSON key. The Parcelize plugin generates the Parcelable code, so an instance can be put
 * into an Intent or Bundle and passed between Android components. Most properties are nullable, so
 * every reader has to handle absent values. Only isFavorite is a var, so code holding the object
 * can flip the favorite state in place, and the new value is carried through a parcel.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes and reads every constructor property, so the nested DynamicImageUrlRule and
 * AvailableExchange types must also be ones Parcelize can handle. Some property names differ from
 * their keys: expeditedPrint reads "expedited_shipping" and shipUsOnlyHintText reads
 * "ship_option_hint_text". The defaults of "", 0, 0f and false apply when a Kotlin caller leaves
 * those arguments out.
 */
@Parcelize
data class Info(
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("is_favorite")
    var isFavorite: Boolean?,
    @SerializedName("has_favorite_attr")
    val hasFavoriteAttr: Boolean?,
    @SerializedName("main_url")
    val mainUrl: List<String?>?,
    @SerializedName("raised_foil_logo")
    val raisedFoilLogo: String?,
    @SerializedName("shipping_desc")
    val shippingDesc: String?,
    @SerializedName("envelopes_desc")
    val envelopesDesc: String?,
    @SerializedName("is_order_sample_supported")
    val isOrderSampleSupported: Boolean?,
    @SerializedName("full_description")
    val fullDescription: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("dynamic_image_url_rule")
    val dynamicImageUrlRule: DynamicImageUrlRule?,
    @SerializedName("select_photo_po")
    val selectPhotoPO: String?,
    @SerializedName("order_sample_desc")
    val orderSampleDesc: String?,
    @SerializedName("order_sample_price_desc")
    val orderSamplePriceDesc: String?,
    @SerializedName("is_single_card")
    val isSingleCard: Boolean?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("available_exchange")
    val availableExchange: List<AvailableExchange>?,
    @SerializedName("orient_type")
    val orientType: String?,
    @SerializedName("product_type_id")
    val productTypeId: String?,

    @SerializedName("light_up_logo")
    val lightUpLogo: String?,

    @SerializedName("earliest_available_date")
    val earliestAvailableDate: String? = "",

    @SerializedName("display_earliest_available_date")
    val displayEarliestAvailableDate: Int = 0,

    @SerializedName("expedited_shipping")
    val expeditedPrint: String? = "",

    @SerializedName("expedited_shipping_info")
    val expeditedPrintUrl: String? = "",

    @SerializedName("ship_us_only")
    val shipUsOnly: Boolean? = false,

    @SerializedName("ship_us_only_text")
    val shipUsOnlyText: String? = "",

    @SerializedName("ship_option_hint_text")
    val shipUsOnlyHintText: String? = "",

    @SerializedName("isNew")
    val isNew: Int = 0,

    @SerializedName("score_per_design")
    val scorePerDesign: Float = 0f,

    @SerializedName("review_count_per_design")
    val reviewCountPerDesign: Int = 0,

    @SerializedName("prop65_warning_type")
    val prop65WarningType: Int = 0,

    @SerializedName("prop65_warning_text")
    val prop65WarningText: String? = null,

    @SerializedName("prop65_warning_html")
    val prop65WarningHtml: String? = null,
) : Parcelable
