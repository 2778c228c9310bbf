/*
 * Gson model of frame details: a url, a width-to-height ratio, and the top, width and height of a
 * got-it button, all nullable.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.google.gson.annotations.SerializedName

data class FrameDetail(
    @SerializedName("url") val url: String? = null,
    @SerializedName("widthHeightRatio") val widthHeightRatio: Double? = null,
    @SerializedName("got_it_btn_top") val gotItBtnTop: Double? = null,
    @SerializedName("got_it_btn_width") val gotItBtnWidth: Double? = null,
    @SerializedName("got_it_btn_height") val gotItBtnHeight: Double? = null
)
