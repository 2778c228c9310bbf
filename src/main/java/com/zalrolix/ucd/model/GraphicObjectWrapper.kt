/*
 * Holds the mutable graphic object list read from the graphic_object key; Parcelize generates its
 * parcel code.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class GraphicObjectWrapper(
    @SerializedName("graphic_object")
    var graphicObject: MutableList<GraphicObject?>?= null
) : Parcelable
