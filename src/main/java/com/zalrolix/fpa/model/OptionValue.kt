/*
 * Holds one property name and an optional value, read and written with Gson under those JSON keys.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil

data class OptionValue(@SerializedName("property") val property: String, @SerializedName("value") val value: String?) {
    /**
     * Gives JSON text in place of the data-class default string.
     */
    override fun toString(): String {
        return GSONUtil.getGsonInstance().toJson(this)
    }
}
