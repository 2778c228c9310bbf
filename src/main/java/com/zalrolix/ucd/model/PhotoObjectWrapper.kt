/*
 * Wraps the photo_object JSON list; the list and each of its entries may be null, starting null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PhotoObjectWrapper(
    @SerializedName("photo_object")
    var photoObject: List<PhotoObject?>? = null
): Parcelable
