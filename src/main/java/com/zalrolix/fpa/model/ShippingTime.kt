/*
 * Carries a min and max shipping time from JSON. Both are zero when the object is built without
 * arguments.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName

data class ShippingTime(
    @SerializedName("max")
    val max: Int = 0,
    @SerializedName("min")
    val min: Int = 0,
)
