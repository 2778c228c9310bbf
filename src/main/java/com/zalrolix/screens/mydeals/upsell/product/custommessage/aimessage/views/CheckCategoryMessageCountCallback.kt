package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Counts the category's stored messages and hands the action whether they reached the limit
 * (maxResultsCount, default 10): the action then shows the limit dialog or asks for another message.
 * A failed read counts as no messages.
 */
internal class CheckCategoryMessageCountCallback(private val action: (Any?) -> Any?) :
    SingleObserver<List<ChatGPTMessage>> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onSuccess(messages: List<ChatGPTMessage>) {
        val maxResultsCount = ChatGPTConfigManager.chatGPTConfig?.maxResultsCount ?: 10
        action(messages.size >= maxResultsCount)
    }

    override fun onError(e: Throwable) {
        action(false)
    }
}
