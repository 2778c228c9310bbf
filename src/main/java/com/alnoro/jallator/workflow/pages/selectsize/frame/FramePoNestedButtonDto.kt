/*
 * Gson DTO for one nested button whose text color may arrive as text_color or text_colors; the
 * getters merge both into either form.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.google.gson.annotations.SerializedName

internal data class FramePoNestedButtonDto(
    @SerializedName("top") val top: Double? = null,
    @SerializedName("width") val width: Double? = null,
    @SerializedName("height") val height: Double? = null,
    @SerializedName("bg_color") val bgColor: String? = null,
    @SerializedName("text_color") val rawTextColor: String? = null,
    @SerializedName("text_colors") val rawTextColors: List<String>? = null,
) {
    /**
     * text_color wins; otherwise the first of text_colors is used, so ["red","blue"] alone gives
     * "red".
     */
    val textColor: String? get() = rawTextColor ?: rawTextColors?.firstOrNull()
    /**
     * A non-empty text_colors wins, else text_color is wrapped alone; an empty list with no
     * text_color gives null.
     */
    val textColors: List<String>? get() = rawTextColors?.takeIf { it.isNotEmpty() } ?: rawTextColor?.let { listOf(it) }

    override fun toString(): String =
        "FramePoNestedButtonDto(top=$top, width=$width, height=$height, bgColor=$bgColor, " +
            "textColor=$rawTextColor, textColors=$rawTextColors)"
}
