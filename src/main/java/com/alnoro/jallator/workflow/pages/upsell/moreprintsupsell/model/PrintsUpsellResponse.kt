/*
 * Top-level upsell response mapped from JSON; upsellings defaults to an empty list, which the
 * response handler treats as nothing to show.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PrintsUpsellResponse(
    @SerializedName("banners_on_upsell_page")
    val bannerInfo: String? = null,

    @SerializedName("upsellings_page")
    val upsellings: List<PrintsUpsellItem> = emptyList(),
) : Parcelable
