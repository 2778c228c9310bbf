/*
 * Treats the limit as reached when the count is at least maxCount: with 10, count 10 gives true
 * and 9 gives false.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository

import io.reactivex.rxjava3.functions.BiFunction

internal class CheckNeedToPromptFunction(private val maxCount: Int) : BiFunction<Boolean, Int, Boolean> {
    override fun apply(prePrompt: Boolean, count: Int): Boolean {
        return count >= maxCount
    }
}
