/*
 * Holds Gson-mapped, parcelable settings for two buttons, their top offsets and sizes, plus
 * optional extra data, a URL and a close-button flag.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class MorePoInfo(
    @SerializedName("show")
    var show: Int,
    @SerializedName("add_more_btn_top")
    var add_more_btn_top: Float,
    @SerializedName("add_more_btn_width")
    var add_more_btn_width: Float,
    @SerializedName("add_more_btn_height")
    var add_more_btn_height: Float,
    @SerializedName("no_thanks_btn_top")
    var no_thanks_btn_top: Float,
    @SerializedName("no_thanks_btn_width")
    var no_thanks_btn_width: Float,
    @SerializedName("no_thanks_btn_height")
    var no_thanks_btn_height: Float,
    @SerializedName("addition")
    var addition: AdditionInfo?,

    @SerializedName("add_another_url")
    var add_another_url: String?,

    @SerializedName("show_close_button")
    var show_close_button: Boolean?
) : Parcelable {

    /**
     * True only when show is exactly 1 and add_another_url is neither null nor empty; for example,
     * show 1 with an empty URL gives false.
     */
    fun needShowAddAnotherPo() = show == 1 && !TextUtils.isEmpty(add_another_url)

}
