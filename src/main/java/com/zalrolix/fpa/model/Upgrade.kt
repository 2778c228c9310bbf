/*
 * Models one upgrade offer read from JSON with Gson, where each property takes the key named in
 * its @SerializedName, so Kotlin names can differ from the wire names; @Parcelize generates the
 * Parcel code that lets an instance pass between Android components.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every property is nullable, so an absent key yields null; amount, price, order and index stay
 * strings, and UpgradePCU must itself be parcelable.
 */
@Parcelize
data class Upgrade(
    @SerializedName("upsell_name") val upsellName: String?,
    @SerializedName("selected") val selected: Boolean?,
    @SerializedName("amount") val amount: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("order") val order: String?,
    @SerializedName("index") val index: String?,
    @SerializedName("is_new") val isNew: Boolean?,
    @SerializedName("type") val type: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("subTitle") val subTitle: String?,
    @SerializedName("discount") val discount: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("selectable") val selectable: Boolean?,
    @SerializedName("withoutTax") val withoutTax: Boolean?,
    @SerializedName("skipPrice") val skipPrice: Boolean?,
    @SerializedName("amount_color") val amountColor: String?,
    @SerializedName("item_caption") val itemCaption: String?,
    @SerializedName("thumbnail") val thumbnail: String?,
    @SerializedName("images") val images: List<String>?,
    @SerializedName("description") val description: List<String>?,
    @SerializedName("upgrade_po") val upgradePo: UpgradePCU?
) : Parcelable
