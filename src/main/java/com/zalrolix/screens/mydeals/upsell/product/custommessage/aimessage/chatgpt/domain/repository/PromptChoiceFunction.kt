/*
 * Turns the limit check into the final answer: false passes straight through, while true is
 * emitted only after the delete completes. A failed delete becomes an error instead of true.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

internal class PromptChoiceFunction(private val categoryId: String) : Function<Boolean, Single<Boolean>> {
    override fun apply(needPrompt: Boolean): Single<Boolean> {
        return if (!needPrompt) Single.just(needPrompt)
        else {
            // The limit was reached: clear the category's messages before reporting it.
            ChatGPTRepository.messageDao.deleteMessagesByCategory(categoryId).toSingle { needPrompt }
        }
    }
}
