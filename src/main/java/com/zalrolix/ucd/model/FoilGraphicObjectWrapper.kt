/*
 * Wraps the foil_graphic_object JSON list as a Parcelable, and the list itself may be null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class FoilGraphicObjectWrapper(

    @SerializedName("foil_graphic_object")
    var foilGraphicObject: List<FoilGraphicObject>?
) : Parcelable
