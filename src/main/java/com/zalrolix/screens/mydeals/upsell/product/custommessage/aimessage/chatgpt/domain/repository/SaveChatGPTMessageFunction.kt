/*
 * Stores a successful reply as a ChatGPTMessage, then trims the category, then re-emits the
 * original response. Each step waits for the one before it, so a failed insert or trim surfaces as
 * an error and the response is not emitted.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository

import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.GetChatGPTMessageReq
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.ChatGPTMessageResponse

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

import java.util.Date

internal class SaveChatGPTMessageFunction(private val req: GetChatGPTMessageReq) :
    Function<ChatGPTMessageResponse, Observable<ChatGPTMessageResponse>> {
    override fun apply(response: ChatGPTMessageResponse): Observable<ChatGPTMessageResponse> {
        val threadKey = response.threadKey
        // Only the first message is stored; a null or empty list is saved as an empty string.
        val magicMessage = response.magicMessages?.firstOrNull() ?: ""
        val now = Date()
        // The insert result is replaced by Unit, so the chain depends only on completion and not
        // on what insertMessage emits.
        return ChatGPTRepository.messageDao.insertMessage(
            ChatGPTMessage(
                threadKey,
                req.categoryId,
                req.prompt,
                magicMessage,
                now
            )
        ).map { Unit }
            .flatMap(SaveCompletedFunction(req))
            .toObservable()
            .map(ResponseReturnFunction(response))
    }
}
