/*
 * Carries seven nullable message texts, each filled by Gson from the JSON key in its
 * @SerializedName, so property names need not match keys.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class MagicMessageSetting(
    @SerializedName("txt_magic_message_settings_title")
    var noticeHead: String? = null,

    @SerializedName("txt_magic_message_settings_notice")
    var noticeMessage: String? = null,

    @SerializedName("txt_magic_message_settings_placeholder")
    var hintText: String? = null,

    @SerializedName("txt_magic_message_settings_add_notice")
    var addNotice: String? = null,

    @SerializedName("txt_magic_message_settings_input_empty_notice")
    var inputEmptyNotice: String? = null,

    @SerializedName("txt_magic_message_settings_not_like")
    var notLikeMessage: String? = null,

    @SerializedName("txt_magic_message_settings_change_notice")
    var changeNotice: String? = null
) : Parcelable
