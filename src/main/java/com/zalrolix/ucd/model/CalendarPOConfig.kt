package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * upgrade po setting
 */
@Parcelize
data class CalendarPOConfig(
    @SerializedName("upgrade_po")
    val upgradePo: UCDUpgradePOLayoutData?,
    @SerializedName("retail_price")
    val retailPrice: String?,
    @SerializedName("sale_price")
    val salePrice: String?,
    @SerializedName("has_upgrade_size")
    val hasUpgradeSize: Boolean? = false,
    @SerializedName("select_photo_po")
    val selectPhotoPOUrl: String?,
) : Parcelable
