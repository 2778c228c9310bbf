package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * photoslots is keyed by JSON object names, and any slot value may itself be null.
 */
@Parcelize
data class CollageTemplate (
    @SerializedName("photoslots") val photoslots: Map<String, CollagePhotoSlot?>?  = null,
    @SerializedName("edge") val edge: Edge? = null,
    @SerializedName("orientations") val orientations: List<CollageOrientation>? = null,
    @SerializedName("border") val border : CollageBorder? = null
) : Parcelable
