/*
 * Wraps the list of size options with related order info, read by Gson and passed around as a
 * Parcelable.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Gson matches on JSON keys, not property names, so pcuInfo reads poInfo and flashSalePO reads
 * flashSaleNoFlowPo.
 */
@Parcelize
data class SelectSizeData(
    @SerializedName("selectInfo") val selectInfo: List<SelectInfo> = emptyList(),
    @SerializedName("poInfo") val pcuInfo: UpgradePCU? = null,
    @SerializedName("selectSizePoInfo") val selectSizePoInfo: SelectSizePoInfo? = null,
    @SerializedName("flashSaleNoFlowPo") val flashSalePO: String? = null
) : Parcelable
