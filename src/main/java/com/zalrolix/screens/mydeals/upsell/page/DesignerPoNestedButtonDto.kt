/*
 * Per-button layout values whose text colour comes either singly or as a list.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.google.gson.annotations.SerializedName

/** Nested `qty_btn` / `add_to_order_btn` / `no_thanks_btn` shape. */
internal data class DesignerPoNestedButtonDto(
    @SerializedName("top") val top: Double? = null,
    @SerializedName("width") val width: Double? = null,
    @SerializedName("height") val height: Double? = null,
    @SerializedName("bg_color") val bgColor: String? = null,
    @SerializedName("text_color") val textColor: String? = null,
    @SerializedName("text_colors") val textColors: List<String>? = null,
) {
    /**
     * Prefers text_color, else the first entry of text_colors; otherwise null.
     */
    fun textColor(): String? = textColor ?: textColors?.firstOrNull()

    fun textColors(): List<String>? =
        when {
            // An empty text_colors list falls through, so text_color is wrapped into a one-item
            // list.
            !textColors.isNullOrEmpty() -> textColors
            textColor != null -> listOf(textColor)
            else -> null
        }
}
