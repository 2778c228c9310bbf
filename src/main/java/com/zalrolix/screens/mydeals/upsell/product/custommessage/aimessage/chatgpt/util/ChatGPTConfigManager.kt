/*
 * Keeps process-wide state for the AI message feature in a companion object: the cached
 * configuration, a cached text, loading and fetch flags, and the category ids whose tip has been
 * shown. fetchChatGPTConfig passes its callback to ChatGPTRepository.getChatGPTConfig. On its
 * first call only, it also starts ChatGPTRepository.preloadData.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util

import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository.ChatGPTRepository
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.ChatGPTConfigResponse

import kotlin.jvm.JvmStatic

class ChatGPTConfigManager {

    companion object {

        // Cache ChatGPT API configuration data obtained from backend
        var chatGPTConfig: ChatGPTConfigResponse? = null

        var cachedText: String? = null

        var tipShown = false
        @Suppress("MemberVisibilityCanBePrivate")
        @JvmField var configLoading: Boolean = false

        // Categories for which the tip has been shown
        private val showedTipCategorySet = hashSetOf<Int>()

        /**
         * A category that is not an integer parses to null, which is never in the set, so it
         * always reports false; addShowedTipCategory likewise ignores such categories.
         */
        fun hasShowedTip(category: String): Boolean = category.toIntOrNull() in showedTipCategorySet

        fun addShowedTipCategory(category: String) {
            category.toIntOrNull()?.let { showedTipCategorySet.add(it) }
        }

        private var firstFetch = true
        var shouldFetchConfig = true

        @JvmStatic
        @Suppress("MemberVisibilityCanBePrivate")
        fun fetchChatGPTConfig(callBack: Function1<Boolean, Unit>) {
            ChatGPTRepository.getChatGPTConfig(callBack)
            // Only done on the first fetch
            if (firstFetch) {
                ChatGPTRepository.preloadData()
                firstFetch = false
            }
        }
    }
}
