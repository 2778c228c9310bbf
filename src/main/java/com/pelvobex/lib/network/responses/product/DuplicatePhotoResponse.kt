package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Response model for duplicate photo function
 */
@Parcelize
data class DuplicatePhotoResponse(
    @SerializedName("code")
    val code: Int?,

    @SerializedName("msg")
    val msg: String?,

    @SerializedName("fname")
    val fname: String?,

    @SerializedName("cutBgUrl")
    val cutBgUrl: String?
) : Parcelable
