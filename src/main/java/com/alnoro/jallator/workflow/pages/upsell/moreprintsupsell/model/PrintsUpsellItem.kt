/*
 * One upsell option as mapped from JSON by Gson field names, holding display texts, selection
 * flags, display order and an optional overlay; Parcelable so items can ride in the upsell
 * screen's intent.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Nullable selectable and disabled keep "not sent" apart from false, while selected defaults to
 * false; upgradeKey is the only mutable field.
 */
@Parcelize
data class PrintsUpsellItem(
    @SerializedName("title")
    val title: String = "",

    @SerializedName("sub_title")
    val subTitle: String? = null,

    @SerializedName("amount_txt")
    val amountTxt: String? = null,

    @SerializedName("amount_color")
    val amountColor: String? = null,

    @SerializedName("selected")
    val selected: Boolean = false,

    @SerializedName("selectable")
    val selectable: Boolean? = null,

    @SerializedName("disabled")
    val disabled: Boolean? = null,

    @SerializedName("order")
    val order: Int = 0,

    @SerializedName("overlay")
    val overlay: OverlayInfo? = null,

    @SerializedName("upgrade_key")
    var upgradeKey: String = "",
) : Parcelable {
    /** The list key of the item: its upgrade key, one per upsell option. */
    fun key(): String = upgradeKey
}
