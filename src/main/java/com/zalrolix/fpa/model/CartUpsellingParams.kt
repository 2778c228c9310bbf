/*
 * Carries Upselling entries under the JSON key shoppingcart_upsellings and renders itself as JSON.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.ucd.model.Upselling

data class CartUpsellingParams(
    @SerializedName("shoppingcart_upsellings")
    val upselling: List<Upselling> = emptyList()
) {
    /**
     * Overriding toString means logging or interpolating this object produces its Gson JSON
     * instead of the data-class text.
     */
    override fun toString(): String {
        return GSONUtil.getGsonInstance().toJson(this)
    }
}
