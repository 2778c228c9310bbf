package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Model for custom color options for a product
 */
@Parcelize
data class CustomColorOption(
    @SerializedName("id")
    val id: Int?,

    @SerializedName("design_id")
    val designId: Int?,

    @SerializedName("primary_color")
    val primaryColor: String?,

    @SerializedName("is_default")
    val isDefault: Int?,

    @SerializedName("sample_image_url")
    val sampleImageUrl: String?
) : Parcelable
