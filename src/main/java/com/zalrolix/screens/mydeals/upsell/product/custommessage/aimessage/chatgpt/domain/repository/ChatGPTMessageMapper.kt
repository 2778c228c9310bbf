/*
 * Maps the message reply JSON onto a ChatGPTMessageResponse, taking the thread key from ts and the
 * success flag and error text from result and message.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository

import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.ChatGPTMessageResponse

import io.reactivex.rxjava3.functions.Function

import org.json.JSONObject

internal object ChatGPTMessageMapper : Function<JSONObject, ChatGPTMessageResponse> {
    override fun apply(json: JSONObject): ChatGPTMessageResponse =
        ChatGPTMessageResponse(arrayListOf(json.optString("magic_message")), 10).apply {
            threadKey = json.optString("ts")
            success = JSONUtil.optBoolean(json, "result", true)
            message = json.optString("message")
        }
}
