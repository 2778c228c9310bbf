/*
 * Holds one entry decoded from JSON by Gson, with titles, amount and price text, display colours,
 * selection flags, images, links and preview details. Each property is bound by @SerializedName to
 * its JSON key, so renaming a Kotlin property leaves parsing unchanged. Every parameter has a
 * default, so Kotlin also emits a no-argument constructor, which lets keys missing from the JSON
 * keep their defaults.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName

/**
 * The first block uses nullable types with null defaults, so a missing key stays distinguishable
 * from a real value. Later fields default to an empty string, false or an empty list. Prices,
 * amounts and discounts stay unparsed strings.
 */
data class ArriveDate(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("upsell_name")
    val upsellName: String? = null,
    @SerializedName("discount")
    val discount: String? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("selectable")
    val selectable: Boolean? = null,
    @SerializedName("selected")
    val selected: Boolean? = null,
    @SerializedName("disabled")
    val disabled: Boolean? = null,
    @SerializedName("amount")
    val amount: String? = null,
    @SerializedName("price")
    val price: String? = null,
    @SerializedName("amountDesc")
    val amountDesc: String? = null,
    @SerializedName("order")
    val order: Int? = null,
    @SerializedName("upselling_group")
    val upsellingGroup: String? = null,
    @SerializedName("upselling_title")
    val upsellingTitle: String = "",
    @SerializedName("amount_color")
    val amountColor: String = "",
    @SerializedName("images")
    val images: List<Image> = listOf(),
    @SerializedName("index")
    val index: String = "",
    @SerializedName("is_new")
    val isNew: Boolean = false,
    @SerializedName("item_caption")
    val itemCaption: String = "",
    @SerializedName("link")
    val link: String = "",
    @SerializedName("link_caption")
    val likCaption: String = "",
    @SerializedName("priceDesc")
    val priceDesc: String = "",
    @SerializedName("skipPrice")
    val skipPrice: Boolean = false,
    @SerializedName("sub_title")
    val subTitle: String = "",
    @SerializedName("thumbnail")
    val thumbnail: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("info_back_color")
    val infoBackColor: String = "",
    @SerializedName("preview_back_color")
    val previewBackColor: String = "",
    @SerializedName("preview_url")
    val previewUrl: String = "",
    @SerializedName("link_detail")
    val linkDetail: LinkDetail? = null,
    @SerializedName("item_id")
    val itemId: String? = null,
    @SerializedName("customer_config_upsell_key")
    val customConfigUpsellKey: String? = null
)
