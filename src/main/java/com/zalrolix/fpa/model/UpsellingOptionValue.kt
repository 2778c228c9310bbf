/*
 * Pairs a list of upsellings with a property name that defaults to "upsellings".
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.ucd.model.Upselling

data class UpsellingOptionValue(
    @SerializedName("property") val property: String = "upsellings",
    @SerializedName("value") val value: List<Upselling>?
) {
    /**
     * Renders the whole object as JSON through the shared Gson instance, instead of the default
     * data-class text.
     */
    override fun toString(): String {
        return GSONUtil.getGsonInstance().toJson(this)
    }
}
