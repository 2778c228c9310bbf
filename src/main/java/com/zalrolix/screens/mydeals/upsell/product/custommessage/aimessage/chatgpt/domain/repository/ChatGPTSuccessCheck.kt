/*
 * Passes a successful response through unchanged. Otherwise it throws ChatGTPNetException with the
 * response's message, which ends the stream as an error.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository

import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.ChatGPTMessageResponse

import io.reactivex.rxjava3.functions.Function

internal object ChatGPTSuccessCheck : Function<ChatGPTMessageResponse, ChatGPTMessageResponse> {
    override fun apply(response: ChatGPTMessageResponse) = response.takeIf { it.isSuccess() }
        ?: throw ChatGTPNetException(response.message)
}
