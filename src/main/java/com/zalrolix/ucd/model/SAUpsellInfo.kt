/*
 * Carries upsell dialog texts, a product list and the selected item, read by Gson from the JSON
 * keys named in each annotation and made Parcelable so it can travel in an Intent or Bundle.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so callers may omit any of them when constructing it.
 */
@Parcelize
data class SAUpsellInfo(

    @SerializedName(value ="dialog_title")
    val dialogTitle: String? = null,

    @SerializedName(value ="dialog_content")
    val dialogContent: String? = null,

    @SerializedName(value ="tissue_tips")
    val tissueTips: String? = null,

    @SerializedName(value ="products")
    val products: List<UpsellProduct>? = null,

    @SerializedName(value ="dialog_title_when_select_null")
    val dialogTitleWhenSelectNull: String? = null,

    @SerializedName(value ="dialog_content_when_select_null")
    val dialogContentWhenSelectNull: String? = null,

    @SerializedName(value ="select_upsell_item_id")
    val selectUpsellItemId: String? = null,

    @SerializedName(value ="selected_upsell_info")
    val selectedUpsellInfo: SelectedUpsellInfo? = null,

) : Parcelable
