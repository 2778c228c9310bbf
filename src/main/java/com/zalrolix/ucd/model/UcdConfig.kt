/*
 * Maps a JSON configuration object onto Kotlin properties using the Gson SerializedName keys, and
 * is Parcelable so it can be passed in a Bundle or Intent.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Every property defaults to null except photoSlot, which defaults to a new PhotoSlot(); only
 * breakPoints and photoUploadDialog can be reassigned.
 */
@Parcelize
data class UcdConfig (
    @SerializedName("breakPoints") var breakPoints:List<String>? = null,
    @SerializedName("photo_upload_dialog") var photoUploadDialog: Int? = null,
    @SerializedName("no_layouts") val noLayouts: Int? = null,
    @SerializedName("textSlot") val textSlot: TextSlotConfig? = null,
    @SerializedName("assetSlot") val assetSlot: AssetSlotConfig? = null,
    @SerializedName("zoom") val zoom: Int? = null,
    @SerializedName("photoSlot") val photoSlot: PhotoSlot? = PhotoSlot(),
    @SerializedName("check_design_empty") val checkDesignEmpty: Int? = null,
    @SerializedName("logoSlot") val logoSlot: LogoSlotConfig? = null
) : Parcelable
