/*
 * Defines the closed set of entries a layout group can hold: template layouts with size and photo
 * and text slots, sentiment messages, and background choices. Template and background options
 * carry a mutable selected flag that can be flipped in place.
 */
package com.zalrolix.ucd.uistate

import com.zalrolix.ucd.model.TextObject

sealed class UCDSelectLayoutItem {
    /**
     * Because selected is a var and part of the generated equals and hashCode, changing it while
     * the option sits in a hash-based collection makes that entry unfindable.
     */
    data class UCDTemplateLayoutOptions(val id: String,
        var selected: Boolean,
        val dieCut: String?,
        val shape: String?,
        val caption: String?,
        val totalWidth: Double,
        val totalHeight: Double,
        val webWidth: Double,
        val webHeight: Double,
        val photoList: List<UCDSelectLayoutPhotoObject>,
        val textList: List<UCDSelectLayoutTextObject>,
        val logoTag:Boolean,
        val backLogoPosition: UCDSelectLayoutBackLogoPosition): UCDSelectLayoutItem()
    data class UCDSentimentOption(val id: String,
        val title: String,
        val msg: String,
        val textObject: TextObject?): UCDSelectLayoutItem() {
        // A sentiment option is never selected, but the flag still takes part in hashing and printing
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = result * 31 + title.hashCode()
            result = result * 31 + msg.hashCode()
            // On the JVM false hashes to 1237, so this step only adds a fixed offset and keeps
            // equal options hashing alike.
            result = result * 31 + false.hashCode()
            return result * 31 + (textObject?.hashCode() ?: 0)
        }

        override fun toString(): String {
            return "UCDSentimentOption(id=$id, title=$title, msg=$msg, selected=false, textObject=$textObject)"
        }
    }
    /**
     * Icon and colour may each be null, and selected affects equality like the template flag.
     */
    data class BackgroundOption(val icon: String?, val color: String?, var selected: Boolean): UCDSelectLayoutItem()
}
