/*
 * Swaps the Unit that ends the save chain for the response given at construction, so callers still
 * receive the network reply.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository

import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.ChatGPTMessageResponse

import io.reactivex.rxjava3.functions.Function

internal class ResponseReturnFunction(private val response: ChatGPTMessageResponse) :
    Function<Unit, ChatGPTMessageResponse> {
    override fun apply(unit: Unit): ChatGPTMessageResponse = response
}
