/*
 * Holds the inputs for a message-generation request: prompt, length cap, category and optional
 * styling names, plus two fixed fields. toString, equals and hashCode are written by hand so that
 * those fixed fields take part alongside the constructor values.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model

data class GetChatGPTMessageReq(
    val prompt: String,
    val maxLength: Int,
    val subProductOptionId: String?,
    val categoryId: String,

    val cardType: String?,
    val fontName: String?,
    val templateName: String?,

) {

    val subProductId = "" // always empty

    val index = 0 // always 0

    override fun toString(): String {
        return "GetChatGPTMessageReq(prompt=$prompt, subProductId=$subProductId, subProductOptionId=$subProductOptionId, categoryId=$categoryId, cardType=$cardType, fontName=$fontName, index=$index, templateName=$templateName, maxLength=$maxLength)"
    }

    /**
     * index is left out here, but it is 0 in every instance, so objects that compare equal still
     * produce the same hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is GetChatGPTMessageReq &&
                this.prompt == other.prompt &&
                this.subProductId == other.subProductId &&
                this.subProductOptionId == other.subProductOptionId &&
                this.categoryId == other.categoryId &&
                this.cardType == other.cardType &&
                this.fontName == other.fontName &&
                this.templateName == other.templateName &&
                this.maxLength == other.maxLength
    }


    /**
     * The fields are folded with a multiplier of 31, and each null field adds 0 at its step.
     */
    override fun hashCode(): Int {
        var result = prompt.hashCode()
        result = 31 * result + subProductId.hashCode()
        result = 31 * result + (subProductOptionId?.hashCode() ?: 0)
        result = 31 * result + categoryId.hashCode()
        result = 31 * result + (cardType?.hashCode() ?: 0)
        result = 31 * result + (fontName?.hashCode() ?: 0)
        result = 31 * result + index.hashCode()
        result = 31 * result + (templateName?.hashCode() ?: 0)
        result = 31 * result + maxLength.hashCode()
        return result
    }
}
