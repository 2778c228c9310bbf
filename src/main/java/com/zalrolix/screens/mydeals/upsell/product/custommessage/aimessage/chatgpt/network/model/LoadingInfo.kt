/*
 * Gson maps the JSON fields animation_interval and content onto an interval and a list of strings.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model

import com.google.gson.annotations.SerializedName

data class LoadingInfo(
    @SerializedName("animation_interval") val animationInterval: Long,
    @SerializedName("content") val content: List<String>
)
