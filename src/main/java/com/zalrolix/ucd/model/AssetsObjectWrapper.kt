/*
 * Wraps the nullable list under the JSON key assets_object, parcelable and reassignable after
 * parsing.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AssetsObjectWrapper(
    @SerializedName("assets_object")
    var assetObject: List<AssetsObject>? = null
) : Parcelable
