/*
 * Entry point for the AI message feature. It loads the remote config into ChatGPTConfigManager,
 * answers whether a category has reached its stored-message limit, and fetches a new message that
 * is checked, saved and trimmed before the reply reaches the main thread. The helper functions
 * reach the database through messageDao. They also read the same ChatGPTConfigManager config, so
 * the limit falls back to 10 until getChatGPTConfig has succeeded.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository

import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database.ChatGPTMessageDatabase
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database.dao.ChatGPTMessageDao
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.GetChatGPTMessageReq
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.ChatGPTConfigResponse
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.ChatGPTMessageResponse
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import org.json.JSONObject

object ChatGPTRepository {

    /**
     * Fetched once, when the object is first used, and shared with the helper functions that save,
     * trim and delete messages.
     */
    val messageDao: ChatGPTMessageDao = ChatGPTMessageDatabase.instance.messageDao()

    @JvmStatic
    fun getChatGPTConfig(callBack: (Boolean) -> Unit) {
        val chatGPTConfig = ApiClient.getService(FPApiStores::class.java).chatGPTConfig
        ApiClient.request(chatGPTConfig, object : ApiCallback<JSONObject>() {
            override fun onFinish() {}
            override fun onSuccess(result: JSONObject?) {
                // A null result or one without a value object reports false and leaves any earlier
                // config in place.
                val json = result?.optJSONObject("value") ?: return callBack(false)
                ChatGPTConfigManager.chatGPTConfig = GSONUtil.getGsonInstance().fromJson(
                    json.toString(),
                    ChatGPTConfigResponse::class.java
                )
                // Starts caching the magic-message button image, so it is ready when the button is
                // first shown.
                Glide.with(AppInfo.getApplication()).load(ChatGPTConfigManager.chatGPTConfig?.btnMagicMessageUrl).preload()
                callBack(true)
            }

            // A failed request also leaves the previous config untouched.
            override fun onFailure(message: String?) {
                callBack(false)
            }
        })
    }

    /**
     * Opens the saved-message store ahead of the AI message page: one light count query on the IO
     * pool makes Room open (or create) the database, so the page's first reads don't wait for it.
     * Errors only mean the store opens later, on first real use.
     */
    @JvmStatic
    fun preloadData() {
        messageDao.getMessageCount("").onErrorReturn { 0 }.async().subscribe { _ -> }
    }

    /**
     * Emits true when the category already stores at least the configured maximum, and deletes
     * that category's messages before doing so. For example, with maxResultsCount 5, five stored
     * messages give true and a cleared category, while four give false. A failed count query
     * counts as 0.
     */
    fun checkNeedToPrompt(categoryId: String): Single<Boolean> {
        val prePrompt = messageDao.hasPromptedBefore(categoryId).onErrorReturn { false }
        val needPrompt = messageDao.getMessageCount(categoryId).onErrorReturn { 0 }
        val maxCount = ChatGPTConfigManager.chatGPTConfig?.maxResultsCount ?: 10

        return Single.zip(
            prePrompt, needPrompt,
            CheckNeedToPromptFunction(maxCount)
        ).flatMap(
            PromptChoiceFunction(categoryId)
        ).async()

    }

    /** The stored messages of a category, read off the main thread. */
    fun getMessagesByCategory(categoryId: String): Single<List<ChatGPTMessage>> {
        return messageDao.getMessagesByCategory(categoryId).async()
    }

    /**
     * Fire-and-forget: nothing is returned to the caller, and errors go to DeleteErrorHandler.
     */
    fun deleteChatGPTAllMessage() {
        messageDao.deleteAllMessages().async().subscribe({ }, DeleteErrorHandler)
    }

    /**
     * The order matters. The success check throws before SaveChatGPTMessageFunction runs, so a
     * failed reply ends the stream as an error and is never stored.
     */
    fun getChatGPTMessage(chatGPTMessageReq: GetChatGPTMessageReq): Observable<ChatGPTMessageResponse> {
        return ApiClient.getService(FPApiStores::class.java).getChatGPTMessage(
            chatGPTMessageReq.prompt,
            chatGPTMessageReq.maxLength
        )
            .map(ChatGPTMessageMapper)
            .map(ChatGPTSuccessCheck)
            .flatMap(SaveChatGPTMessageFunction(chatGPTMessageReq))
            .compose(async<ChatGPTMessageResponse>())
    }
}
