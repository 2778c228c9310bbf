/*
 * Suspending editor extension that fetches an AI message from the template repository. It first
 * settles on a layout id, then sends the prompt, product id, layout and current text. When the
 * reply arrives, it stops the loading animation, shows the stars and adds the reply as a
 * non-handwritten message.
 */
package com.zalrolix.ucd.view

import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage
import com.zalrolix.ucd.repository.UCDTemplateRepository

import java.util.Date

internal suspend fun UCDEditTextView.requestAIMessage(
    prompt: String
) {
    var layoutId: String? = subTemplate?.selectedLayoutId
    // A null or "0" selected layout counts as no selection.
    if (layoutId == null || subTemplate?.selectedLayoutId == "0") {
        val isSingleCard = configurations?.isSingleCard == true
        // Single-card setups take the first layout of the config with sub-template id 1. Other
        // setups take the config whose sub-template id equals the id of the panel keyed "back". If
        // nothing matches, the id becomes "0".
        layoutId = if (isSingleCard) {
            configurations?.layoutConfig?.firstOrNull { it.subTemplateId == 1 }?.layouts?.firstOrNull()?.id
        } else {
            configurations?.let {
                it.layoutConfig?.firstOrNull {
                    // backPanelId is null if no panel has key "back".
                    val backPanelId = configurations?.panels?.firstOrNull { it.key == "back" }?.id
                    it.subTemplateId == backPanelId
                }?.layouts?.firstOrNull()?.id
            }
        } ?: "0"
    }
    // Missing ids and text are sent as empty strings.
    val productId = configurations?.itemId ?: ""
    val layout = layoutId ?: ""
    val input = currentTextObject?.txt ?: ""
    val response = UCDTemplateRepository.getMagicMessage(
        prompt, productId, layout, input
    )
    animWrapper.stopCenterLoadingAnimation()
    animWrapper.showStars()

    // Missing response fields become empty strings, so a message is still added when the reply is
    // null.
    addMessage(
        chatGPTMessage = ChatGPTMessage(
            "",
            "",
            response?.message ?: "",
            response?.magicMessage ?: "",
            Date(System.currentTimeMillis())
        ),
        isHandWrittenMessage = false
    )
}
