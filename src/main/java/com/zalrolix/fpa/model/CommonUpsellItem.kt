/*
 * Holds one upsell option as read from JSON: each SerializedName gives the key Gson maps to a
 * property, and Parcelize generates the Parcelable code so the whole item, nested lists and option
 * objects included, can go into a Bundle or Intent. Only selected and display are var, so they are
 * the fields a holder of the item can change after it is built.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Kotlin defaults apply only when this constructor runs; hideOnShoppingCart, description and
 * upgradePo have none, so code building an item by hand must pass all three, even as null.
 */
@Parcelize
data class CommonUpsellItem(
    @SerializedName("upsell_name")
    val upsellName: String = "",
    @SerializedName("selected")
    var selected: Boolean? = false,
    @SerializedName("display")
    var display: Boolean? = false,
    @SerializedName("amount")
    val amount: String? = null,
    @SerializedName("price")
    val price: String? = null,
    @SerializedName("priceDesc")
    val priceDesc: String? = "",
    @SerializedName("order")
    val order: String? = null,
    @SerializedName("index")
    val index: String? = "",
    @SerializedName("is_new")
    val isNew: Boolean? = null,
    @SerializedName("title")
    val title: String? = "",
    @SerializedName("sub_title")
    val subTitle: String? = "",
    @SerializedName("discount")
    val discount: String? = null,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("selectable")
    val selectable: Boolean? = false,
    @SerializedName("withoutTax")
    val withoutTax: Boolean? = null,
    @SerializedName("skipPrice")
    val skipPrice: Boolean? = null,
    @SerializedName("amount_color")
    val amountColor: String? = null,
    @SerializedName("item_caption")
    val itemCaption: String? = null,
    @SerializedName("thumbnail")
    val thumbnail: String? = null,
    @SerializedName("images")
    val images: List<UpgradeImage>? = null,
    @SerializedName("wood_frame")
    val woodFrames: List<WoodFrameItem>? = null,
    @SerializedName("color_options")
    val colorOptions: ColorOptions? = null,
    @SerializedName("mat_option")
    val matOption: MatOption? = null,
    @SerializedName("hide_on_shopping_cart")
    val hideOnShoppingCart: Boolean?,
    @SerializedName("description")
    val description: Description?,
    @SerializedName("upgrade_po")
    val upgradePo: UpgradePCU?,
) : Parcelable
