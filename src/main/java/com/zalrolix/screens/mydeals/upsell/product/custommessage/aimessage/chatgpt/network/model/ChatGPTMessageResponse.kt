package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model

import com.google.gson.annotations.SerializedName

/**
 * Gson sets magicMessages to null when the key is absent from the JSON.
 */
data class ChatGPTMessageResponse(
    @SerializedName("magic_messages") val magicMessages: List<String>?,
    @SerializedName("remain_call_number") val remainNum: Int // The number of remaining AI message calls
) : DefaultResponse()
