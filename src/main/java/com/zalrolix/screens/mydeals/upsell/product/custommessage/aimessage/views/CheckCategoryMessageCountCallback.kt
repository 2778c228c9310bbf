package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Hears a category's stored messages and tells action whether they reached the configured limit
 * (10 until a config has loaded). A failed read counts as no messages, as checkNeedToPrompt does.
 */
internal class CheckCategoryMessageCountCallback(private val action: (Any?) -> Any?) : SingleObserver<List<ChatGPTMessage>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onSuccess(messages: List<ChatGPTMessage>) {
        val maxCount = ChatGPTConfigManager.chatGPTConfig?.maxResultsCount ?: 10
        action(messages.size >= maxCount)
    }

    override fun onError(e: Throwable) {
        action(false)
    }
}
