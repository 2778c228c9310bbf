/*
 * Runs after each save: it calls trimMessages for the request's category with the configured
 * maxResultsCount, or 10 when no config has loaded, and emits Unit once that completes.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository

import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.GetChatGPTMessageReq
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

internal class SaveCompletedFunction(private val req: GetChatGPTMessageReq) : Function<Unit, Single<Unit>> {
    override fun apply(unit: Unit): Single<Unit> {
        val maxCount = ChatGPTConfigManager.chatGPTConfig?.maxResultsCount ?: 10
        return ChatGPTRepository.messageDao.trimMessages(maxCount, req.categoryId)
            .toSingleDefault(Unit)
    }
}
