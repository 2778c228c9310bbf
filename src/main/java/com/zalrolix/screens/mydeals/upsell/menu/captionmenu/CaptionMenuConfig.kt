/*
 * Holds five on/off flags that choose which caption menu options are shown, with value equality
 * over those flags. Hashing and the text form also carry two fixed false entries placed between
 * them.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu

class CaptionMenuConfig(
    val isShowFont: Boolean,
    val isShowColor: Boolean,
    val isShowRetro: Boolean,
    val isShowSentiment: Boolean,
    val isShowEmoji: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptionMenuConfig) return false
        return isShowFont == other.isShowFont &&
            isShowColor == other.isShowColor &&
            isShowRetro == other.isShowRetro &&
            isShowSentiment == other.isShowSentiment &&
            isShowEmoji == other.isShowEmoji
    }

    override fun hashCode(): Int {
        // isShowSize and isShowAlign are always false but still take part in the hash
        var result = isShowFont.hashCode()
        // The fixed false terms add the same amount for every instance, so two configs that are
        // equal under equals still get equal hashes. Each step multiplies by 31 before adding.
        result = result * 31 + false.hashCode()
        result = result * 31 + isShowColor.hashCode()
        result = result * 31 + false.hashCode()
        result = result * 31 + isShowRetro.hashCode()
        result = result * 31 + isShowSentiment.hashCode()
        result = result * 31 + isShowEmoji.hashCode()
        return result
    }

    override fun toString(): String {
        return "CaptionMenuConfig(isShowFont=$isShowFont, isShowSize=false, isShowColor=$isShowColor, isShowAlign=false, isShowRetro=$isShowRetro, isShowSentiment=$isShowSentiment, isShowEmoji=$isShowEmoji)"
    }
}
