/*
 * Parcelable Gson model of upsell entries and options, searchable by upsell key.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CustomConfig(

    @SerializedName("upsellings")
    var upsellings: List<Upselling>?,
    @SerializedName("options") val options: Options?,
) : Parcelable {

    /**
     * Returns the first matching upsell, or null when the list is absent.
     */
    fun getUpsell(upsellKey: String): Upselling? {
        return upsellings?.find { it.upsellKey == upsellKey }
    }

    /**
     * A missing upsell counts as not selected.
     */
    fun upsellSelected(upsellKey: String): Boolean {
        return getUpsell(upsellKey)?.selected ?: false
    }

}
