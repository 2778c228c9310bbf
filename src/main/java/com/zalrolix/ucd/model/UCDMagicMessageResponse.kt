/*
 * Holds a Gson-parsed reply: status fields, a magic_message text and a mutable MagicMessage list,
 * each possibly null.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

data class UCDMagicMessageResponse(
    val code: Int?,
    val message: String?,
    val success: Boolean?,
    @SerializedName("magic_message")
    val magicMessage: String?,
    @SerializedName("list")
    val list: MutableList<MagicMessage>?,
)
