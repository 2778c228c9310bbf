/*
 * Parcelable rule read from JSON by Gson that describes how an image URL is built: a base rule, a
 * foil variant with index, placeholders, named overlays, and nested per-option rules of this same
 * type.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
data class DynamicImageUrlRule(
    @SerializedName("url_rule")
    val urlRule: String?,
    @SerializedName("url_rule_foil")
    val urlRuleFoil: String?,
    @SerializedName("url_rule_foil_idx")
    val urlRuleFoilIdx: Int?,
    @SerializedName("url_type")
    val urlType: String?,
    @SerializedName("url_rules_placeholder")
    val urlRulesPlaceholder: List<UrlRulesPlaceholder?>?,
    @SerializedName("overlay")
    val overlay: Map<String, Overlay>,
    @SerializedName("per_option")
    val perOption : List<DynamicImageUrlRule>?,
    @SerializedName("option_id")
    val optionId: String?
) : Parcelable {
    companion object {
        /**
         * urlType value that marks a rule of the card-match kind.
         */
        const val URL_TYPE_CARD_MATCH = "card_match"
    }
}
