/*
 * Holds one upsell item of a shopping cart as read from JSON by Gson, where each annotated
 * property takes its value from the JSON key named in its annotation. Because every constructor
 * parameter has a default, Kotlin also generates a no-argument constructor, so keys absent from
 * the JSON keep these defaults.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

/**
 * Gson skips the transient properties by default, so they keep their defaults unless set through
 * the constructor or copy. Under Gson's default naming, upsellingTitle has no annotation and maps
 * to a key spelled exactly as its name.
 */
data class ShoppingCartUpselling (
    @SerializedName("amount_color")	val amountColor	: String = "",
    @SerializedName("discount")	val discount	: String = "",
    @SerializedName("images")	val images	: List<Image> = listOf(),
    @SerializedName("index")	val index	: String = "",
    @SerializedName("is_new")	val isNew	: Boolean = false,
    @SerializedName("item_caption")	val itemCaption	: String = "",
    @SerializedName("link")	val link	: String = "",
    @SerializedName("link_caption")	val linkCaption	: String = "",
    @SerializedName("order")	val order	: String = "",
    @SerializedName("price")	val price	: Int = 0,
    @SerializedName("priceDesc")	val priceDesc	: String = "",
    @SerializedName("selectable")	val selectable	: Boolean = false,
    @SerializedName("selected")	val selected	: Boolean = false,
    @SerializedName("skipPrice") val skipPrice	: Boolean = false,
    @SerializedName("sub_title")	val subTitle	: String = "",
    @SerializedName("thumbnail")	val thumbnail	: String = "",
    @SerializedName("title")	val title	: String = "",
    @SerializedName("type")	val type	: String = "",
    @SerializedName("upsell_name")	val upsellName	: String = "",
    @SerializedName("withoutTax")	val withoutTax	: Boolean = false,
    @SerializedName("color_options")	val colorOptions	: List<UpsellColorOption>?= null,
    @SerializedName("color") var color	: String? = null,
    //extra
    val upsellingTitle: String = "",
    @Transient
    val infoBackColor: String = "",
    @Transient
    val previewBackColor: String ="",
    @Transient
    val previewUrl: String = "",
    @Transient
    val linkDetail: LinkDetail? = null,
    @Transient
    val itemId: String? = null,
    @Transient
    val customConfigUpsellKey: String? = null
)
